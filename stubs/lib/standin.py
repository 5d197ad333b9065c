"""Stand-in for the scheduler host: shared code of the stand-in commands in stubs/bin.

Talks to the stand-in database (stubs/db) through psql, passing every value as a psql
variable (:'name'), so no value is pasted into SQL text. Connection from the environment:
PGHOST (localhost), PGPORT (5432), PGDATABASE, PGUSER (ixp), PGPASSWORD (ixp). Without
PGDATABASE, the instance in AUTOSERV picks it: ACE (the default) aedb, any other <autoserv>db.
"""
import os
import re
import subprocess
import sys
import time

STATUS = {1: 'RUNNING', 3: 'STARTING', 4: 'SUCCESS', 5: 'FAILURE', 6: 'TERMINATED',
          7: 'ON_ICE', 8: 'INACTIVE', 9: 'ACTIVATED', 10: 'RESTART', 11: 'ON_HOLD',
          12: 'QUE_WAIT', 13: 'REFRESH_DEPENDENCIES', 14: 'REFRESH_FILEWATCHER',
          15: 'PEND_MACH', 16: 'ON_NOEXEC', 17: 'RESWAIT'}
CODE = dict((v, k) for k, v in STATUS.items())
ABBR = {1: 'RU', 3: 'ST', 4: 'SU', 5: 'FA', 6: 'TE', 7: 'OI', 8: 'IN', 9: 'AC', 10: 'RE',
        11: 'OH', 12: 'QU', 13: 'RD', 14: 'RF', 15: 'PE', 16: 'NE', 17: 'RW'}
TYPES = {'c': 'CMD', 'b': 'BOX', 'f': 'FW'}
SEP = '\x1f'


class StandinError(Exception):
    pass


def _env():
    env = dict(os.environ)
    env.setdefault('PGHOST', 'localhost')
    env.setdefault('PGPORT', '5432')
    autoserv = os.environ.get('AUTOSERV') or 'ACE'
    env.setdefault('PGDATABASE', 'aedb' if autoserv == 'ACE' else autoserv.lower() + 'db')
    env.setdefault('PGUSER', 'ixp')
    env.setdefault('PGPASSWORD', 'ixp')
    return env


def sql(_q, **params):
    """Runs SQL (one or more statements, one transaction); params are referenced as :'name'.
    Returns the rows of the last statement that returns rows, as lists of strings (None = NULL)."""
    cmd = ['psql', '-X', '-q', '-A', '-t', '-F', SEP, '-P', 'null=\\N', '-v', 'ON_ERROR_STOP=1',
           '-1', '-f', '-']
    for k, v in params.items():
        cmd[1:1] = ['-v', '%s=%s' % (k, '' if v is None else v)]
    p = subprocess.run(cmd, input=_q, capture_output=True, text=True, env=_env())
    if p.returncode != 0:
        raise StandinError(p.stderr.strip() or 'database error')
    rows = []
    for line in p.stdout.split('\n'):
        if line == '':
            continue
        rows.append([None if c == '\\N' else c for c in line.split(SEP)])
    return rows


def now():
    return int(time.time())


def fmt_time(t):
    t = int(t or 0)
    if t <= 0:
        return '-----'
    return time.strftime('%m/%d/%Y %H:%M:%S', time.localtime(t))


def bump():
    """Moves the job_edit_stamp on, so the server reloads."""
    sql("UPDATE alamode SET int_val = greatest(coalesce(int_val, 0) + 1, :'t'::int) "
        "WHERE type = 'job_edit_stamp';", t=now())


def next_eoid():
    rows = sql("UPDATE last_eoid_counter SET counter = counter + 1 RETURNING counter;")
    return 'ACE%08d' % int(rows[0][0])


def next_evt():
    rows = sql("SELECT coalesce(max(evt_num), 1000) + 1 FROM job_runs;")
    return int(rows[0][0])


def add_event(event, joid=0, job_name=None, status=0, alarm=0, text=None, machine=None,
              run_num=0, ntry=0, exit_code=0, global_name=None, global_value=None, evt_num=0):
    sql("INSERT INTO proc_event (eoid, joid, job_name, event, status, alarm, event_time_gmt, "
        "exit_code, text, machine, run_num, ntry, que_status, que_status_stamp, global_name, "
        "global_value, evt_num) SELECT :'eoid', :'joid'::int, nullif(:'job', ''), code, "
        ":'status'::int, :'alarm'::int, :'t'::int, :'ec'::int, nullif(:'text', ''), "
        "nullif(:'machine', ''), :'run'::int, :'ntry'::int, 2, now(), nullif(:'gn', ''), "
        "nullif(:'gv', ''), :'evt'::bigint FROM intcodes WHERE text = :'event';",
        eoid=next_eoid(), joid=joid, job=job_name, status=status, alarm=alarm, t=now(),
        ec=exit_code, text=text, machine=machine, run=run_num, ntry=ntry, gn=global_name,
        gv=global_value, evt=evt_num, event=event)


JOB_COLS = ['joid', 'job_name', 'job_type', 'box_joid', 'command', 'condition', 'description',
            'date_conditions', 'days_of_week', 'start_mins', 'start_times', 'run_calendar',
            'exclude_calendar', 'run_window', 'owner', 'machine', 'n_retrys', 'job_load',
            'priority', 'watch_file', 'watch_interval', 'timezone', 'permission',
            'alarm_if_fail', 'auto_delete']
JOB2_COLS = ['command2', 'condition2', 'condition3', 'std_in_file', 'std_out_file',
             'std_err_file', 'profile']
STATUS_COLS = ['status', 'status_time', 'exit_code', 'next_start', 'last_start', 'last_end',
               'run_machine', 'run_num', 'ntry']


def jobs(pattern=None, joid=None, name=None):
    """Job rows as dicts (job, job2 and job_status columns), ordered by joid. pattern may hold
    the scheduler's % wildcard; ALL means every job."""
    cols = (['j.' + c for c in JOB_COLS] + ['j2.' + c for c in JOB2_COLS]
            + ['s.' + c for c in STATUS_COLS] + ['b.job_name'])
    q = ("SELECT " + ', '.join(cols) + " FROM job j JOIN job2 j2 ON j2.joid = j.joid "
         "LEFT JOIN job_status s ON s.joid = j.joid LEFT JOIN job b ON b.joid = j.box_joid ")
    if joid is not None:
        rows = sql(q + "WHERE j.joid = :'joid'::int ORDER BY j.joid;", joid=joid)
    elif name is not None:
        rows = sql(q + "WHERE j.job_name = :'n' ORDER BY j.joid;", n=name)
    elif pattern is None or pattern.upper() == 'ALL':
        rows = sql(q + "ORDER BY j.joid;")
    else:
        like = pattern.replace('\\', '\\\\').replace('_', '\\_')
        rows = sql(q + "WHERE j.job_name LIKE :'p' ORDER BY j.joid;", p=like)
    names = JOB_COLS + JOB2_COLS + STATUS_COLS + ['box_name']
    return [dict(zip(names, r)) for r in rows]


def children(joid):
    return [j for j in jobs() if j['box_joid'] == str(joid)]


def with_children(selected, levels=None):
    """The selected jobs, each followed by its box children (depth-first), as (job, depth)."""
    out = []
    every = jobs()

    def walk(job, depth):
        out.append((job, depth))
        if levels is not None and depth >= levels:
            return
        for c in every:
            if c['box_joid'] == job['joid']:
                walk(c, depth + 1)
    picked = set(j['joid'] for j in selected)
    for j in selected:
        if j['box_joid'] not in picked:  # a picked box lists it already
            walk(j, 0)
    return out


def job_by_name(name):
    found = jobs(name=name)
    return found[0] if found else None


def args(argv, flags_with_value, flags=''):
    """Parses scheduler-style options: -X value or -Xvalue; returns (dict, rest)."""
    opts = {}
    rest = []
    i = 0
    while i < len(argv):
        a = argv[i]
        if len(a) >= 2 and a[0] == '-' and a[1] in flags_with_value:
            key = a[1]
            if len(a) > 2:
                opts[key] = a[2:]
            elif i + 1 < len(argv):
                i += 1
                opts[key] = argv[i]
            else:
                raise StandinError('option -%s needs a value' % key)
        elif len(a) >= 2 and a[0] == '-' and all(c in flags for c in a[1:]):
            for c in a[1:]:
                opts[c] = True
        else:
            rest.append(a)
        i += 1
    return opts, rest


def fail(msg, code=1):
    sys.stdout.write(msg.rstrip('\n') + '\n')
    sys.exit(code)


COND_TYPES = {'s': 's', 'success': 's', 'f': 'f', 'failure': 'f', 't': 't', 'terminated': 't',
              'd': 'd', 'done': 'd', 'n': 'n', 'notrunning': 'n', 'e': 'e', 'exitcode': 'e',
              'v': 'g', 'value': 'g'}


def rebuild_conditions(joid):
    """Rewrites the job_cond rows of a job from its condition and box."""
    j = jobs(joid=joid)[0]
    cond = (j['condition'] or '') + (j['condition2'] or '') + (j['condition3'] or '')
    sql("DELETE FROM job_cond WHERE joid = :'joid'::int;", joid=joid)
    for word, name in re.findall(r'([A-Za-z]+)\s*\(\s*([^)\s,]+)', cond):
        t = COND_TYPES.get(word.lower())
        if t is None:
            continue
        aut = os.environ.get('AUTOSERV') or 'ACE'
        if '^' in name:
            name, aut = name.split('^', 1)
        sql("INSERT INTO job_cond (joid, cond_job_name, cond_job_autoserv, type, cond_mode) "
            "VALUES (:'joid'::int, :'n', :'a', :'t', 1);", joid=joid, n=name, a=aut, t=t)
    if j['box_name']:
        sql("INSERT INTO job_cond (joid, cond_job_name, cond_job_autoserv, type, cond_mode) "
            "VALUES (:'joid'::int, :'n', :'a', 'B', 1);", joid=joid, n=j['box_name'],
            a=os.environ.get('AUTOSERV') or 'ACE')


def set_status(job, code, exit_code=None, machine=None):
    """Changes a job's status as the scheduler would record it: job_status, the run in
    job_runs, a CHANGE_STATUS event, and the edit stamp."""
    t = now()
    joid = job['joid']
    run = int(job['run_num'] or 0)
    ntry = int(job['ntry'] or 0)
    machine = machine or job['run_machine'] or job['machine'] or ''
    evt = next_evt()
    if code in (1, 3):
        if code == 3 or int(job['status'] or 0) != 3:
            run, ntry = run + 1, 1
            sql("INSERT INTO job_runs (joid, run_num, ntry, startime, endtime, status, "
                "exit_code, machine, evt_num) VALUES (:'joid'::int, :'run'::int, :'ntry'::int, "
                ":'t'::int, 0, :'st'::int, 0, :'m', :'evt'::bigint);",
                joid=joid, run=run, ntry=ntry, t=t, st=code, m=machine, evt=evt)
        sql("UPDATE job_status SET status = :'st'::int, status_time = :'t'::int, last_start = "
            ":'t'::int, last_end = 0, run_machine = :'m', run_num = :'run'::int, ntry = "
            ":'ntry'::int WHERE joid = :'joid'::int;",
            st=code, t=t, m=machine, run=run, ntry=ntry, joid=joid)
        sql("UPDATE job_runs SET status = :'st'::int, evt_num = :'evt'::bigint WHERE joid = "
            ":'joid'::int AND run_num = :'run'::int AND ntry = :'ntry'::int;",
            st=code, evt=evt, joid=joid, run=run, ntry=ntry)
    elif code in (4, 5, 6):
        if exit_code is None:
            exit_code = 0 if code == 4 else 1
        sql("UPDATE job_status SET status = :'st'::int, status_time = :'t'::int, last_end = "
            ":'t'::int, exit_code = :'ec'::int WHERE joid = :'joid'::int;",
            st=code, t=t, ec=exit_code, joid=joid)
        sql("UPDATE job_runs SET status = :'st'::int, endtime = :'t'::int, exit_code = "
            ":'ec'::int, evt_num = :'evt'::bigint WHERE joid = :'joid'::int AND run_num = "
            ":'run'::int AND ntry = :'ntry'::int;",
            st=code, t=t, ec=exit_code, evt=evt, joid=joid, run=run, ntry=ntry)
    else:
        sql("UPDATE job_status SET status = :'st'::int, status_time = :'t'::int WHERE joid = "
            ":'joid'::int;", st=code, t=t, joid=joid)
    add_event('CHANGE_STATUS', joid=joid, job_name=job['job_name'], status=code,
              machine=machine, run_num=run, ntry=ntry, exit_code=exit_code or 0, evt_num=evt)
    bump()
