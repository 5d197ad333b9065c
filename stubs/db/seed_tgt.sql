-- Stand-in for the scheduler host: the seed of the second instance TGT (database tgtdb), a
-- newer scheduler with no jobs yet, the target of job stream migrations. Only a machine
-- (localhost), the owner of the first instance's jobs and the stamps; setup.sh copies the
-- fixed codes and zones (intcodes, meta_types, timezones) from the first database.

SELECT extract(epoch FROM now())::int AS now \gset

INSERT INTO machine (name, parent_name, type, factor, max_load, que_name)
  VALUES ('localhost', '', 'u', 1.0, 100, 'localhost');

INSERT INTO cred (owner) VALUES ('ixpadm@localhost');

INSERT INTO last_eoid_counter (counter) VALUES (100);

INSERT INTO alamode (type, int_val, str_val) VALUES
  ('job_edit_stamp', :now, NULL),
  ('db', 1, NULL),
  ('version', 120, '12.0');
