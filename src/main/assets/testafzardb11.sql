-- Schema of the bundled database testafzardb11, which MainActivity copies in on first start.
-- Rebuild: rm -f testafzardb11 && sqlite3 testafzardb11 < testafzardb11.sql
-- The code reads rows by column position and calls toString on every cell, so the column
-- order matters and no cell may be NULL. Text values are written Base64-encoded by dbpro.
PRAGMA user_version = 4;
CREATE TABLE tbl_quiz (id_quiz TEXT NOT NULL DEFAULT '0', quiz_name TEXT NOT NULL DEFAULT '',
  quiz_description TEXT NOT NULL DEFAULT '', quiz_time TEXT NOT NULL DEFAULT '0',
  quiz_cost TEXT NOT NULL DEFAULT '0', quiz_icon TEXT NOT NULL DEFAULT '',
  id INTEGER PRIMARY KEY AUTOINCREMENT, start TEXT NOT NULL DEFAULT '0',
  rnd_qst TEXT NOT NULL DEFAULT '0', rnd_op TEXT NOT NULL DEFAULT '0', neg TEXT NOT NULL DEFAULT '0');
CREATE TABLE tbl_questions (id_question TEXT NOT NULL DEFAULT '0', title TEXT NOT NULL DEFAULT '',
  answer TEXT NOT NULL DEFAULT '0', level TEXT NOT NULL DEFAULT '0', direction TEXT NOT NULL DEFAULT '0');
CREATE TABLE tbl_quiz_questions (id_quiz TEXT NOT NULL DEFAULT '0', id_question TEXT NOT NULL DEFAULT '0');
CREATE TABLE tbl_options (id_option TEXT NOT NULL DEFAULT '0', option TEXT NOT NULL DEFAULT '',
  id_question TEXT NOT NULL DEFAULT '0');
CREATE TABLE tbl_answer (id_question TEXT NOT NULL DEFAULT '0', id_quiz TEXT NOT NULL DEFAULT '0',
  answer TEXT NOT NULL DEFAULT '0');
CREATE TABLE tbl_settings (quiz_update_num TEXT NOT NULL DEFAULT '10', quiz_update_type TEXT NOT NULL DEFAULT '0',
  guide TEXT NOT NULL DEFAULT '0', is_local TEXT NOT NULL DEFAULT '0');
INSERT INTO tbl_settings VALUES ('10', '0', '0', '0');
CREATE TABLE tbl_user (id TEXT NOT NULL DEFAULT '', user_name TEXT NOT NULL DEFAULT '', name TEXT NOT NULL DEFAULT '',
  family TEXT NOT NULL DEFAULT '', gender TEXT NOT NULL DEFAULT '', active_code TEXT NOT NULL DEFAULT '',
  id_crs TEXT NOT NULL DEFAULT '', course_title TEXT NOT NULL DEFAULT '', id_city TEXT NOT NULL DEFAULT '',
  city_title TEXT NOT NULL DEFAULT '', mail TEXT NOT NULL DEFAULT '');
CREATE TABLE tbl_message (id_message TEXT NOT NULL DEFAULT '', title TEXT NOT NULL DEFAULT '',
  body TEXT NOT NULL DEFAULT '', link TEXT NOT NULL DEFAULT '', type TEXT NOT NULL DEFAULT '');
