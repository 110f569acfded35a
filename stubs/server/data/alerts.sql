-- The server stand-in's data: the events of the event-list server (alerts.status, with empty
-- alerts.details and alerts.journal, which details.sql fills), and a second, smaller event store
-- (backup.status) for the BACKUP data source. Times are epoch seconds.
CREATE SCHEMA alerts;
CREATE TABLE alerts.status (Serial INT PRIMARY KEY, Identifier VARCHAR(255), Node VARCHAR(64),
  EventGroup VARCHAR(64), Summary VARCHAR(255), Severity INT, Type INT, Tally INT, Acknowledged INT,
  Flash INT, FirstOccurrence BIGINT, LastOccurrence BIGINT, OwnerName VARCHAR(64));
CREATE TABLE alerts.details (Serial INT, Sequence INT, Name VARCHAR(64), Detail VARCHAR(255));
CREATE TABLE alerts.journal (Serial INT, Entered BIGINT, UserName VARCHAR(64), Text VARCHAR(4000));

INSERT INTO alerts.status VALUES
(1, 'lon-core-01:LinkDown:ge-0/0/1', 'lon-core-01', 'Link', 'Interface ge-0/0/1 down', 5, 1, 3, 0, 1, 1718600400, 1718607600, 'nobody'),
(2, 'lon-core-01:LinkUp:ge-0/0/2', 'lon-core-01', 'Link', 'Interface ge-0/0/2 up', 0, 2, 1, 0, 0, 1718601000, 1718601000, 'nobody'),
(3, 'db-prod-02:DiskFull:/var', 'db-prod-02', 'Disk', 'File system /var is 97% full', 4, 1, 12, 0, 1, 1718590000, 1718607000, 'nobody'),
(4, 'db-prod-02:CPU', 'db-prod-02', 'Performance', 'CPU load above 90% for 10 minutes', 3, 1, 5, 1, 0, 1718598000, 1718606400, 'admin'),
(5, 'web-fe-03:HTTP', 'web-fe-03', 'Application', 'HTTP response time 4.2 s exceeds 2 s', 2, 1, 8, 0, 0, 1718595000, 1718606000, 'nobody'),
(6, 'web-fe-03:Cert', 'web-fe-03', 'Security', 'TLS certificate expires in 14 days', 2, 1, 1, 1, 0, 1718550000, 1718550000, 'admin'),
(7, 'par-edge-07:BGP', 'par-edge-07', 'Routing', 'BGP session to 10.20.0.1 lost', 5, 1, 2, 1, 0, 1718603000, 1718605000, 'admin'),
(8, 'par-edge-07:Fan', 'par-edge-07', 'Hardware', 'Fan tray 2 speed degraded', 3, 1, 4, 0, 0, 1718580000, 1718604000, 'nobody'),
(9, 'mail-01:Queue', 'mail-01', 'Application', 'Mail queue length 1200 messages', 4, 1, 6, 1, 0, 1718596000, 1718605500, 'admin'),
(10, 'mail-01:Ping', 'mail-01', 'Reachability', 'Node responds to ping again', 0, 2, 1, 0, 0, 1718604000, 1718604000, 'nobody'),
(11, 'nyc-sw-12:Power', 'nyc-sw-12', 'Hardware', 'Power supply 1 status unknown', 1, 1, 2, 0, 0, 1718599000, 1718603500, 'nobody'),
(12, 'nyc-sw-12:Config', 'nyc-sw-12', 'Configuration', 'Configuration changed by operator', 1, 13, 1, 1, 0, 1718602000, 1718602000, 'admin');

CREATE SCHEMA backup;
CREATE TABLE backup.status (Serial INT PRIMARY KEY, Identifier VARCHAR(255), Node VARCHAR(64),
  EventGroup VARCHAR(64), Summary VARCHAR(255), Severity INT, Type INT, Tally INT, Acknowledged INT,
  Flash INT, FirstOccurrence BIGINT, LastOccurrence BIGINT, OwnerName VARCHAR(64));

INSERT INTO backup.status VALUES
(101, 'bkp-store-01:Job', 'bkp-store-01', 'Backup', 'Nightly backup job failed', 4, 1, 1, 0, 0, 1718580000, 1718580000, 'nobody'),
(102, 'bkp-store-01:Tape', 'bkp-store-01', 'Hardware', 'Tape drive needs cleaning', 2, 1, 3, 0, 0, 1718570000, 1718600000, 'nobody'),
(103, 'bkp-store-02:Replica', 'bkp-store-02', 'Replication', 'Replica lag 15 minutes', 3, 1, 2, 1, 0, 1718590000, 1718601000, 'admin'),
(104, 'bkp-store-02:Ping', 'bkp-store-02', 'Reachability', 'Node responds to ping again', 0, 2, 1, 0, 0, 1718602000, 1718602000, 'nobody');
