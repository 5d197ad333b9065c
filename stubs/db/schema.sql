-- Stand-in for the scheduler host: the 4.x-flavour tables of the scheduler's database that
-- the server reads (core/db/a4x, core/db/util, core/run). Not the scheduler itself; a plain
-- PostgreSQL replica of the shapes the server's SQL expects. Times are epoch seconds (int)
-- unless the code reads a timestamp. Loaded by stubs/db/setup.sh.

DROP VIEW IF EXISTS jobst, event CASCADE;
DROP TABLE IF EXISTS job, job2, job_status, job_runs, alamode, glob, calendar, machine,
  overjob, job_cond, intcodes, meta_types, timezones, alarm, proc_event, ext_job, req_job,
  cred, last_eoid_counter CASCADE;

-- job definitions, part one (A4XJobDataIterator: FROM job, job2 WHERE job.joid = job2.joid)
CREATE TABLE job (
  joid             integer PRIMARY KEY,
  job_name         varchar(64) NOT NULL UNIQUE,
  job_type         char(1) NOT NULL,          -- c command, b box, f file watcher
  box_joid         integer NOT NULL DEFAULT 0,
  command          varchar(255),
  condition        varchar(255),
  description      varchar(255),
  date_conditions  integer NOT NULL DEFAULT 0,
  days_of_week     varchar(32),               -- "mo,tu,we" or "all"
  start_mins       varchar(255),              -- "0,30"
  start_times      varchar(255),              -- "02:00,14:30"
  run_calendar     varchar(64),
  exclude_calendar varchar(64),
  run_window       varchar(32),               -- "22:00-02:00"
  owner            varchar(80),
  machine          varchar(80),
  n_retrys         integer NOT NULL DEFAULT 0,
  job_load         integer NOT NULL DEFAULT 0,
  priority         integer NOT NULL DEFAULT 0,
  watch_file       varchar(255),
  watch_interval   integer NOT NULL DEFAULT 60,
  timezone         varchar(50),
  permission       varchar(30),
  alarm_if_fail    integer NOT NULL DEFAULT 0,
  auto_delete      integer NOT NULL DEFAULT -1,
  is_active        integer NOT NULL DEFAULT 1,
  is_currver       integer NOT NULL DEFAULT 1
);

-- job definitions, part two: the overflow columns and the run files
CREATE TABLE job2 (
  joid         integer PRIMARY KEY,
  command2     varchar(255),
  condition2   varchar(255),
  condition3   varchar(255),
  std_in_file  varchar(255),
  std_out_file varchar(255),
  std_err_file varchar(255),
  profile      varchar(255)
);

-- current state of every job (DbStatusDataIterator)
CREATE TABLE job_status (
  joid        integer PRIMARY KEY,
  status      integer NOT NULL DEFAULT 8,     -- 8 INACTIVE
  status_time integer NOT NULL DEFAULT 0,
  exit_code   integer NOT NULL DEFAULT 0,
  next_start  integer NOT NULL DEFAULT 0,
  last_start  integer NOT NULL DEFAULT 0,
  last_end    integer NOT NULL DEFAULT 0,
  run_machine varchar(80),
  run_num     integer NOT NULL DEFAULT 0,
  ntry        integer NOT NULL DEFAULT 0,
  pid         integer NOT NULL DEFAULT 0
);

-- per-job run files and current run (DbRemoteLogFileUtil: SELECT ... FROM jobst WHERE job_name = ?)
CREATE VIEW jobst AS
  SELECT j.joid, j.job_name, j.job_type, j.box_joid, j.owner, j.machine,
         j2.std_in_file, j2.std_out_file, j2.std_err_file, j2.profile,
         s.status, s.status_time, s.exit_code, s.run_machine, s.run_num, s.ntry,
         s.last_start, s.last_end, s.next_start
    FROM job j JOIN job2 j2 ON j2.joid = j.joid
    LEFT JOIN job_status s ON s.joid = j.joid;

-- run history (core/run/RunDataIterator, DbRunUtil, DbAverageRuntimeUtil)
CREATE TABLE job_runs (
  joid      integer NOT NULL,
  run_num   integer NOT NULL,
  ntry      integer NOT NULL DEFAULT 1,
  startime  integer NOT NULL DEFAULT 0,
  endtime   integer NOT NULL DEFAULT 0,
  status    integer NOT NULL,
  exit_code integer NOT NULL DEFAULT 0,
  machine   varchar(80),
  evt_num   bigint NOT NULL,
  PRIMARY KEY (joid, run_num, ntry)
);

-- scheduler settings and stamps; job_edit_stamp moves on every definition/status change
-- (DbLastUpdateUtil: SELECT int_val FROM alamode WHERE type = 'job_edit_stamp')
CREATE TABLE alamode (
  type    varchar(30) PRIMARY KEY,
  int_val integer,
  str_val varchar(255)
);

-- last event id handed out (DbUtil maps "last_eoid_counter" to last_Eoid_counter for 4.x,
-- which PostgreSQL folds to lower case)
CREATE TABLE last_eoid_counter (
  counter integer NOT NULL
);

-- global variables (DbGlobalVariableUtil)
CREATE TABLE glob (
  glo_name       varchar(64) PRIMARY KEY,
  value          varchar(255),
  value_set_time integer NOT NULL DEFAULT 0
);

-- calendars: one row per day (DbCalendarUtil reads name, day as a timestamp)
CREATE TABLE calendar (
  name varchar(30) NOT NULL,
  day  timestamp NOT NULL,
  PRIMARY KEY (name, day)
);

-- machines (DbMachineUtil): a real machine has que_name = name; type 'v' is virtual
CREATE TABLE machine (
  name        varchar(80) PRIMARY KEY,
  parent_name varchar(80),
  type        char(1) NOT NULL DEFAULT 'u',   -- u unix, n nt, w windows, v virtual
  factor      real NOT NULL DEFAULT 1.0,
  max_load    integer NOT NULL DEFAULT 0,
  que_name    varchar(80)
);

-- one-time job overrides (DbOverrideUtil: start_time 0 = not yet used)
CREATE TABLE overjob (
  joid        integer NOT NULL,
  over_num    integer NOT NULL,
  start_time  integer NOT NULL DEFAULT 0,
  command     varchar(255),
  condition   varchar(255),
  machine     varchar(80),
  std_out_file varchar(255),
  std_err_file varchar(255),
  description varchar(255),
  PRIMARY KEY (joid, over_num)
);

-- parsed job conditions (A4XConditionUtil: cond_mode 1, type s/f/t/d/n/e/g, B = box)
CREATE TABLE job_cond (
  joid              integer NOT NULL,
  cond_job_name     varchar(64) NOT NULL,
  cond_job_autoserv varchar(3),
  type              char(1) NOT NULL,
  cond_mode         integer NOT NULL DEFAULT 1
);

-- code <-> text for statuses, events, alarms and alarm states (DbIntcodeUtil)
CREATE TABLE intcodes (
  code integer PRIMARY KEY,
  text varchar(40) NOT NULL
);

-- job type ids and names (DbMetaTypesUtil: SELECT TYPE_ID, NAME, max(SEQ_NUM) ... GROUP BY)
CREATE TABLE meta_types (
  type_id integer NOT NULL,
  name    varchar(40) NOT NULL,
  seq_num integer NOT NULL DEFAULT 1
);

-- time zone names usable in job definitions (DbTimezoneUtil)
CREATE TABLE timezones (
  name varchar(50) PRIMARY KEY,
  type char(1) NOT NULL DEFAULT 'Z',
  zone varchar(50)
);

-- alarms: state 43 OPEN, 44 ACKNOWLEDGED, 45 CLOSED (instance/Alarm)
CREATE TABLE alarm (
  eoid          varchar(12) PRIMARY KEY,
  joid          integer NOT NULL DEFAULT 0,
  alarm         integer NOT NULL,
  alarm_time    integer NOT NULL,
  state         integer NOT NULL DEFAULT 43,
  state_time    integer NOT NULL,
  the_user      varchar(80),
  response      varchar(255),
  event_comment varchar(255),
  run_num       integer NOT NULL DEFAULT 0,
  ntry          integer NOT NULL DEFAULT 0,
  evt_num       bigint NOT NULL DEFAULT 0,
  machine       varchar(80),
  len           integer NOT NULL DEFAULT 0
);

-- processed events (DbInstanceStatsUtil: que_status 2 = processed; 4.0 reads "event")
CREATE TABLE proc_event (
  eoid             varchar(12) PRIMARY KEY,
  joid             integer NOT NULL DEFAULT 0,
  job_name         varchar(64),
  event            integer NOT NULL,
  status           integer NOT NULL DEFAULT 0,
  alarm            integer NOT NULL DEFAULT 0,
  event_time_gmt   integer NOT NULL,
  exit_code        integer NOT NULL DEFAULT 0,
  text             varchar(255),
  machine          varchar(80),
  run_num          integer NOT NULL DEFAULT 0,
  ntry             integer NOT NULL DEFAULT 0,
  que_status       integer NOT NULL DEFAULT 2,
  que_status_stamp timestamp NOT NULL DEFAULT now(),
  global_name      varchar(64),
  global_value     varchar(255),
  evt_num          bigint NOT NULL DEFAULT 0
);
CREATE VIEW event AS SELECT * FROM proc_event;

-- jobs of other instances this one reads or sends to (DbExternalJobUtil)
CREATE TABLE ext_job (
  ext_job_name varchar(64) NOT NULL,
  ext_autoserv varchar(3) NOT NULL,
  status       integer NOT NULL DEFAULT 0,
  status_time  integer NOT NULL DEFAULT 0,
  run_num      integer NOT NULL DEFAULT 0,
  ntry         integer NOT NULL DEFAULT 0,
  exit_code    integer NOT NULL DEFAULT 0
);
CREATE TABLE req_job (
  job_name     varchar(64) NOT NULL,
  req_autoserv varchar(3) NOT NULL,
  req_job_name varchar(64) NOT NULL
);

-- job owners with stored credentials (DbCredUtil)
CREATE TABLE cred (
  owner varchar(80) PRIMARY KEY,
  type  char(1) NOT NULL DEFAULT 'u'
);
