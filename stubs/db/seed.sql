-- Stand-in for the scheduler host: a few seed rows for the 4.x-flavour tables in schema.sql.
-- A box with two children, a command job, a file watcher, their statuses and runs, an alarm,
-- a global variable, a calendar and a machine (localhost). Times are relative to load time.
-- Status codes: 1 RUNNING, 3 STARTING, 4 SUCCESS, 5 FAILURE, 6 TERMINATED, 7 ON_ICE,
-- 8 INACTIVE, 9 ACTIVATED, 10 RESTART, 11 ON_HOLD, 12 QUE_WAIT, 16 ON_NOEXEC.
-- Loaded by stubs/db/setup.sh through psql (uses psql's \gset).

SELECT extract(epoch FROM now())::int AS now \gset

INSERT INTO machine (name, parent_name, type, factor, max_load, que_name)
  VALUES ('localhost', '', 'u', 1.0, 100, 'localhost');

INSERT INTO job (joid, job_name, job_type, box_joid, command, condition, description,
                 date_conditions, days_of_week, start_mins, start_times, run_calendar,
                 exclude_calendar, run_window, owner, machine, n_retrys, job_load, priority,
                 watch_file, watch_interval, timezone, alarm_if_fail) VALUES
  (1, 'ace_box',  'b', 0, NULL, NULL, 'Nightly box of the stand-in',
      1, NULL, NULL, '06:00', 'ace_workdays', NULL, '05:00-23:00', 'ixpadm@localhost', NULL, 0, 0, 0, NULL, 60, NULL, 1),
  (2, 'ace_cmd1', 'c', 1, 'echo step one', NULL, 'First step of ace_box',
      0, NULL, NULL, NULL, NULL, NULL, NULL, 'ixpadm@localhost', 'localhost', 0, 1, 10, NULL, 60, NULL, 1),
  (3, 'ace_cmd2', 'c', 1, 'sleep 300', 'success(ace_cmd1)', 'Second step of ace_box',
      0, NULL, NULL, NULL, NULL, NULL, NULL, 'ixpadm@localhost', 'localhost', 1, 1, 10, NULL, 60, NULL, 1),
  (4, 'ace_cmd',  'c', 0, '/bin/date', 'success(ace_box) & value(ACE_FLAG)=GO', 'Stand-alone command job',
      1, 'mo,tu,we,th,fr', '0,30', NULL, NULL, NULL, NULL, 'ixpadm@localhost', 'localhost', 0, 0, 0, NULL, 60, 'UTC', 1),
  (5, 'ace_fw',   'f', 0, NULL, NULL, 'Waits for the trigger file',
      1, 'all', NULL, '07:00', NULL, NULL, NULL, 'ixpadm@localhost', 'localhost', 0, 0, 0, '/tmp/ace_trigger', 60, NULL, 0);

INSERT INTO job2 (joid, command2, condition2, condition3, std_in_file, std_out_file, std_err_file, profile) VALUES
  (1, NULL, NULL, NULL, NULL, NULL, NULL, NULL),
  (2, NULL, NULL, NULL, '/dev/null', '/tmp/ace_cmd1.out', '/tmp/ace_cmd1.err', '/etc/profile'),
  (3, NULL, NULL, NULL, '/dev/null', '/tmp/ace_cmd2.out', '/tmp/ace_cmd2.err', '/etc/profile'),
  (4, NULL, NULL, NULL, '/dev/null', '/tmp/ace_cmd.out',  '/tmp/ace_cmd.err',  NULL),
  (5, NULL, NULL, NULL, NULL,        '/tmp/ace_fw.out',   '/tmp/ace_fw.err',   NULL);

INSERT INTO job_status (joid, status, status_time, exit_code, next_start, last_start, last_end, run_machine, run_num, ntry) VALUES
  (1, 1, :now - 600,  0, :now + 86400 - 600, :now - 600,  0,           'localhost', 12, 1),
  (2, 4, :now - 540,  0, 0,                  :now - 600,  :now - 540,  'localhost', 12, 1),
  (3, 1, :now - 530,  0, 0,                  :now - 530,  0,           'localhost', 12, 1),
  (4, 5, :now - 3590, 1, :now + 1800,        :now - 3600, :now - 3590, 'localhost', 7,  1),
  (5, 7, :now - 7200, 0, 0,                  :now - 90000, :now - 86400, 'localhost', 3, 1);

INSERT INTO job_cond (joid, cond_job_name, cond_job_autoserv, type, cond_mode) VALUES
  (3, 'ace_cmd1', 'ACE', 's', 1),
  (4, 'ace_box',  'ACE', 's', 1),
  (4, 'ACE_FLAG', 'ACE', 'g', 1),
  (2, 'ace_box',  'ACE', 'B', 1),
  (3, 'ace_box',  'ACE', 'B', 1);

INSERT INTO job_runs (joid, run_num, ntry, startime, endtime, status, exit_code, machine, evt_num) VALUES
  (1, 11, 1, :now - 87000, :now - 86100, 4, 0, 'localhost', 1001),
  (2, 11, 1, :now - 87000, :now - 86940, 4, 0, 'localhost', 1002),
  (3, 11, 1, :now - 86930, :now - 86100, 4, 0, 'localhost', 1003),
  (4, 6,  1, :now - 5400,  :now - 5395,  4, 0, 'localhost', 1004),
  (5, 3,  1, :now - 90000, :now - 86400, 4, 0, 'localhost', 1005),
  (1, 12, 1, :now - 600,   0,            1, 0, 'localhost', 1006),
  (2, 12, 1, :now - 600,   :now - 540,   4, 0, 'localhost', 1007),
  (3, 12, 1, :now - 530,   0,            1, 0, 'localhost', 1008),
  (4, 7,  1, :now - 3600,  :now - 3590,  5, 1, 'localhost', 1009);

INSERT INTO overjob (joid, over_num, start_time, command, description) VALUES
  (4, 1, 0, '/bin/date -u', 'one-time override of ace_cmd');

INSERT INTO glob (glo_name, value, value_set_time) VALUES ('ACE_FLAG', 'GO', :now - 7200);

-- the next 40 weekdays
INSERT INTO calendar (name, day)
  SELECT 'ace_workdays', d FROM generate_series(date_trunc('day', now()), date_trunc('day', now()) + interval '55 days', interval '1 day') d
   WHERE extract(isodow FROM d) < 6;

INSERT INTO alarm (eoid, joid, alarm, alarm_time, state, state_time, the_user, response, event_comment, run_num, ntry, evt_num, machine) VALUES
  ('ACE00000107', 4, 503, :now - 3590, 43, :now - 3590, NULL, NULL, 'exit code 1', 7, 1, 1009, 'localhost');

INSERT INTO proc_event (eoid, joid, job_name, event, status, alarm, event_time_gmt, exit_code, text, machine, run_num, ntry, que_status, que_status_stamp, evt_num) VALUES
  ('ACE00000101', 1, 'ace_box',  101, 1, 0,   :now - 600,  0, NULL, NULL,        12, 1, 2, to_timestamp(:now - 599), 1006),
  ('ACE00000102', 2, 'ace_cmd1', 101, 1, 0,   :now - 598,  0, NULL, 'localhost', 12, 1, 2, to_timestamp(:now - 597), 1007),
  ('ACE00000103', 2, 'ace_cmd1', 101, 4, 0,   :now - 540,  0, NULL, 'localhost', 12, 1, 2, to_timestamp(:now - 539), 1007),
  ('ACE00000104', 3, 'ace_cmd2', 101, 1, 0,   :now - 530,  0, NULL, 'localhost', 12, 1, 2, to_timestamp(:now - 529), 1008),
  ('ACE00000105', 4, 'ace_cmd',  101, 1, 0,   :now - 3600, 0, NULL, 'localhost', 7,  1, 2, to_timestamp(:now - 3599), 1009),
  ('ACE00000106', 4, 'ace_cmd',  101, 5, 0,   :now - 3590, 1, NULL, 'localhost', 7,  1, 2, to_timestamp(:now - 3589), 1009),
  ('ACE00000107', 4, 'ace_cmd',  106, 0, 503, :now - 3590, 1, 'exit code 1', 'localhost', 7, 1, 2, to_timestamp(:now - 3589), 1009),
  ('ACE00000108', 5, 'ace_fw',   112, 0, 0,   :now - 7200, 0, NULL, NULL,        3,  1, 2, to_timestamp(:now - 7199), 0),
  ('ACE00000109', 0, NULL,       117, 0, 0,   :now - 7200, 0, NULL, NULL,        0,  0, 2, to_timestamp(:now - 7199), 0);
UPDATE proc_event SET global_name = 'ACE_FLAG', global_value = 'GO' WHERE eoid = 'ACE00000109';

INSERT INTO last_eoid_counter (counter) VALUES (110);

INSERT INTO alamode (type, int_val, str_val) VALUES
  ('job_edit_stamp', :now, NULL),
  ('db', 1, NULL),
  ('version', 45, '4.5');

INSERT INTO cred (owner) VALUES ('ixpadm@localhost');

INSERT INTO timezones (name, type, zone) VALUES
  ('UTC', 'Z', 'UTC'), ('GMT', 'Z', 'GMT'),
  ('US/Eastern', 'Z', 'US/Eastern'), ('US/Central', 'Z', 'US/Central'),
  ('US/Pacific', 'Z', 'US/Pacific'), ('Europe/London', 'Z', 'Europe/London'),
  ('Europe/Paris', 'Z', 'Europe/Paris'), ('Asia/Tokyo', 'Z', 'Asia/Tokyo');

INSERT INTO meta_types (type_id, name, seq_num) VALUES
  (98, 'BOX', 1), (99, 'CMD', 1), (102, 'FW', 1);

-- statuses, events, alarms and alarm states
INSERT INTO intcodes (code, text) VALUES
  (0, 'NONE'), (1, 'RUNNING'), (3, 'STARTING'), (4, 'SUCCESS'), (5, 'FAILURE'),
  (6, 'TERMINATED'), (7, 'ON_ICE'), (8, 'INACTIVE'), (9, 'ACTIVATED'), (10, 'RESTART'),
  (11, 'ON_HOLD'), (12, 'QUE_WAIT'), (13, 'REFRESH_DEPENDENCIES'), (14, 'REFRESH_FILEWATCHER'),
  (15, 'PEND_MACH'), (16, 'ON_NOEXEC'), (17, 'RESWAIT'),
  (43, 'OPEN'), (44, 'ACKNOWLEDGED'), (45, 'CLOSED'),
  (101, 'CHANGE_STATUS'), (102, 'CHK_START'), (103, 'COMMENT'), (104, 'EXTERNAL_DEPENDENCY'),
  (105, 'KILLJOB'), (106, 'ALARM'), (107, 'STARTJOB'), (108, 'FORCE_STARTJOB'),
  (109, 'CHK_RUN_WINDOW'), (110, 'JOB_ON_HOLD'), (111, 'JOB_OFF_HOLD'), (112, 'JOB_ON_ICE'),
  (113, 'JOB_OFF_ICE'), (114, 'CHK_MAX_ALARM'), (115, 'CHK_BOX_TERM'), (116, 'STOP_DEMON'),
  (117, 'SET_GLOBAL'), (118, 'CHANGE_PRIORITY'), (119, 'DELETEJOB'), (120, 'SEND_SIGNAL'),
  (121, 'CHK_TERM_RUNTIME'), (122, 'MACH_OFFLINE'), (123, 'MACH_ONLINE'),
  (124, 'JOB_ON_NOEXEC'), (125, 'JOB_OFF_NOEXEC'),
  (501, 'FORKFAIL'), (502, 'MINRUNALARM'), (503, 'JOBFAILURE'), (505, 'MAX_RETRYS'),
  (506, 'STARTJOBFAIL'), (507, 'EVENT_HDLR_ERROR'), (508, 'EVENT_QUE_ERROR'),
  (509, 'JOBNOT_ONICEHOLD'), (510, 'MAXRUNALARM'), (512, 'RESOURCE'),
  (513, 'MISSING_HEARTBEAT'), (514, 'CHASE'), (516, 'DATABASE_COMM'),
  (518, 'VERSION_MISMATCH'), (519, 'DB_ROLLOVER'), (523, 'DB_PROBLEM'),
  (524, 'DUPLICATE_EVENT'), (525, 'INSTANCE_UNAVAILABLE'), (526, 'AUTO_PING');
