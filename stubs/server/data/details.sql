-- The server stand-in's alert details and journal entries for the events of alerts.sql (Serials
-- 1..12), and the empty details and journal tables of the BACKUP store (backup.status), which
-- sit beside its status table. Times are epoch seconds.
CREATE TABLE backup.details (Serial INT, Sequence INT, Name VARCHAR(64), Detail VARCHAR(255));
CREATE TABLE backup.journal (Serial INT, Entered BIGINT, UserName VARCHAR(64), Text VARCHAR(4000));

INSERT INTO alerts.details VALUES
(1, 1, 'ifIndex', '17'),
(1, 2, 'ifDescr', 'ge-0/0/1'),
(1, 3, 'ifAdminStatus', 'up'),
(3, 1, 'Mount', '/var'),
(3, 2, 'UsedPercent', '97'),
(7, 1, 'PeerAddress', '10.20.0.1'),
(7, 2, 'PeerAS', '64512');

INSERT INTO alerts.journal VALUES
(1, 1718601200, 'admin', 'Opened ticket INC-2041 with the carrier.'),
(1, 1718604800, 'admin', 'Carrier reports a fibre cut near the exchange; repair under way.'),
(3, 1718606000, 'admin', 'Rotated and compressed the old logs under /var/log.'),
(7, 1718605200, 'admin', 'Peer team informed.');
