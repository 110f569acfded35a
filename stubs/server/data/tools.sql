-- Stands in for the event-list server's tool and menu configuration (read by stubserver.ToolHandler).
-- A tool belongs to a data source. kind 'SQL': command is a statement the server runs once per
-- selected row, each $selected_rows.<Field> bound to that row's field; kind 'URL': command is the
-- address the applet opens, each {Field} replaced by the selected rows' values.
CREATE TABLE tools (datasource VARCHAR(64), name VARCHAR(64), label VARCHAR(64), kind VARCHAR(8),
  command VARCHAR(1000), PRIMARY KEY (datasource, name));
-- The menus 'alerts' and 'tools', and their submenus, in position order. kind 'tool' (name = a
-- tool; left out for a data source without it), 'submenu' (name = a menu listed here too) or
-- 'separator'.
CREATE TABLE menus (menu VARCHAR(64), position INT, kind VARCHAR(16), name VARCHAR(64));

INSERT INTO tools VALUES
  ('EVENTS', 'Acknowledge', 'Acknowledge', 'SQL',
   'UPDATE alerts.status SET Acknowledged = 1 WHERE Serial = $selected_rows.Serial'),
  ('EVENTS', 'Deacknowledge', 'Deacknowledge', 'SQL',
   'UPDATE alerts.status SET Acknowledged = 0 WHERE Serial = $selected_rows.Serial'),
  ('EVENTS', 'Critical', 'Critical', 'SQL',
   'UPDATE alerts.status SET Severity = 5 WHERE Serial = $selected_rows.Serial'),
  ('EVENTS', 'Clear', 'Clear', 'SQL',
   'UPDATE alerts.status SET Severity = 0 WHERE Serial = $selected_rows.Serial'),
  ('EVENTS', 'Delete', 'Delete', 'SQL',
   'DELETE FROM alerts.status WHERE Serial = $selected_rows.Serial AND Node = $selected_rows.Node'),
  ('EVENTS', 'NodeLookup', 'Node Lookup..', 'URL', 'https://www.example.com/lookup?node={Node}'),
  ('BACKUP', 'Acknowledge', 'Acknowledge', 'SQL',
   'UPDATE backup.status SET Acknowledged = 1 WHERE Serial = $selected_rows.Serial'),
  ('BACKUP', 'Deacknowledge', 'Deacknowledge', 'SQL',
   'UPDATE backup.status SET Acknowledged = 0 WHERE Serial = $selected_rows.Serial');

INSERT INTO menus VALUES
  ('alerts', 1, 'tool', 'Acknowledge'),
  ('alerts', 2, 'tool', 'Deacknowledge'),
  ('alerts', 3, 'separator', NULL),
  ('alerts', 4, 'submenu', 'Severity'),
  ('Severity', 1, 'tool', 'Critical'),
  ('Severity', 2, 'tool', 'Clear'),
  ('tools', 1, 'tool', 'NodeLookup'),
  ('tools', 2, 'separator', NULL),
  ('tools', 3, 'tool', 'Delete');
