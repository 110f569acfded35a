-- The server stand-in's data: the event-list server's configuration (data sources, conversions,
-- colours, filters, views, entities) and its users with their stored properties.
CREATE TABLE datasources (name VARCHAR(64) PRIMARY KEY, statusTable VARCHAR(64));
CREATE TABLE conversions (datasource VARCHAR(64), colname VARCHAR(64), "value" INT, conversion VARCHAR(64));
CREATE TABLE colors (severity INT, unacknowledged VARCHAR(7), acknowledged VARCHAR(7));
CREATE TABLE filters (name VARCHAR(64) PRIMARY KEY, description VARCHAR(255), condition VARCHAR(1000));
CREATE TABLE views (name VARCHAR(64) PRIMARY KEY);
CREATE TABLE viewcolumns (view VARCHAR(64), position INT, fieldName VARCHAR(64), fieldTitle VARCHAR(64),
  columnWidth INT, fieldType INT, dataJustify VARCHAR(16), titleJustify VARCHAR(16));
CREATE TABLE entities (name VARCHAR(64) PRIMARY KEY, displayName VARCHAR(255), filter VARCHAR(64),
  view VARCHAR(64), datasource VARCHAR(64), topNLimit INT);
CREATE TABLE users (name VARCHAR(64), property VARCHAR(128), "value" VARCHAR(1000));

INSERT INTO datasources VALUES ('EVENTS', 'alerts.status'), ('BACKUP', 'backup.status');

INSERT INTO conversions VALUES
('EVENTS', 'Severity', 0, 'Clear'), ('EVENTS', 'Severity', 1, 'Indeterminate'),
('EVENTS', 'Severity', 2, 'Warning'), ('EVENTS', 'Severity', 3, 'Minor'),
('EVENTS', 'Severity', 4, 'Major'), ('EVENTS', 'Severity', 5, 'Critical'),
('EVENTS', 'Acknowledged', 0, 'No'), ('EVENTS', 'Acknowledged', 1, 'Yes'),
('EVENTS', 'Type', 0, 'Type Not Set'), ('EVENTS', 'Type', 1, 'Problem'),
('EVENTS', 'Type', 2, 'Resolution'), ('EVENTS', 'Type', 13, 'Information');
INSERT INTO conversions SELECT 'BACKUP', colname, "value", conversion FROM conversions;

INSERT INTO colors VALUES
(0, '#41C841', '#287828'), (1, '#B464DC', '#6E3C87'), (2, '#41AAF0', '#286996'),
(3, '#FAE632', '#968C1E'), (4, '#FAA032', '#966019'), (5, '#F03C3C', '#962828');

INSERT INTO filters VALUES
('All', 'All events', '1=1'),
('Critical', 'Major and critical events', 'Severity >= 4'),
('Warnings', 'Warning and minor events', 'Severity BETWEEN 2 AND 3'),
('Unacknowledged', 'Events nobody has acknowledged yet', 'Acknowledged = 0'),
('Cleared', 'Cleared events', 'Severity = 0');

INSERT INTO views VALUES ('Default'), ('Operator');
INSERT INTO viewcolumns VALUES
('Default', 1, 'Serial', 'Serial', 8, 0, 'right', 'center'),
('Default', 2, 'Node', 'Node', 14, 2, 'left', 'left'),
('Default', 3, 'Severity', 'Severity', 12, 0, 'center', 'center'),
('Default', 4, 'LastOccurrence', 'Last Occurrence', 18, 1, 'left', 'left'),
('Default', 5, 'Summary', 'Summary', 40, 2, 'left', 'left'),
('Default', 6, 'Tally', 'Count', 6, 0, 'right', 'center'),
('Operator', 1, 'Node', 'Node', 14, 2, 'left', 'left'),
('Operator', 2, 'EventGroup', 'Group', 12, 2, 'left', 'left'),
('Operator', 3, 'Severity', 'Severity', 12, 0, 'center', 'center'),
('Operator', 4, 'Acknowledged', 'Ack', 5, 0, 'center', 'center'),
('Operator', 5, 'OwnerName', 'Owner', 10, 2, 'left', 'left'),
('Operator', 6, 'FirstOccurrence', 'First Occurrence', 18, 1, 'left', 'left'),
('Operator', 7, 'Summary', 'Summary', 40, 2, 'left', 'left');

INSERT INTO entities VALUES
('AllEvents', 'All Events', 'All', 'Default', 'EVENTS', 0),
('Critical', 'Critical Events', 'Critical', 'Default', 'EVENTS', 0),
('Warnings', 'Warnings', 'Warnings', 'Operator', 'EVENTS', 0),
('TopFive', 'Top 5 Events', 'All', 'Default', 'EVENTS', 5);

INSERT INTO users VALUES
('admin', 'ael_user_type', 'READ_WRITE'),
('admin', 'ael_user_properties_refresh_time', '60'),
('admin', 'ael_user_properties_eventlist_width', '900'),
('admin', 'ael_user_properties_eventlist_height', '500'),
('admin', 'ael_user_properties_flash_time', '500'),
('viewer', 'ael_user_type', 'READ_ONLY'),
('viewer', 'ael_user_properties_allow_journal_edit', 'false'),
('viewer', 'ael_user_properties_refresh_time', '120');
