-- mtc.db (BusRouteDatabase, version 9): city bus routes.
-- mtc is read by column position: duration (minutes), ns (night service), buses per type
-- (ac, xprs, dlx, ord), route_no_id, origin, destn, an unused column, then the stops in
-- order as geopoint place_ids; unused stop columns hold ''. Nothing may follow stage_30.
CREATE TABLE mtc (duration INT, ns INT, ac INT, xprs INT, dlx INT, ord INT,
  route_no_id TEXT, origin TEXT, destn TEXT, unused TEXT,
  stage_1 TEXT, stage_2 TEXT, stage_3 TEXT, stage_4 TEXT, stage_5 TEXT, stage_6 TEXT, stage_7 TEXT, stage_8 TEXT, stage_9 TEXT, stage_10 TEXT,
  stage_11 TEXT, stage_12 TEXT, stage_13 TEXT, stage_14 TEXT, stage_15 TEXT, stage_16 TEXT, stage_17 TEXT, stage_18 TEXT, stage_19 TEXT, stage_20 TEXT,
  stage_21 TEXT, stage_22 TEXT, stage_23 TEXT, stage_24 TEXT, stage_25 TEXT, stage_26 TEXT, stage_27 TEXT, stage_28 TEXT, stage_29 TEXT, stage_30 TEXT);
INSERT INTO mtc VALUES
(75,1,2,2,2,4,'21G','Broadway','Tambaram','','Broadway','Central','Anna Salai TVS','Saidapet','Guindy R.S','Tambaram','','','','','','','','','','','','','','','','','','','','','','','',''),
(40,0,0,1,1,3,'5A','T.Nagar','Velachery','','T.Nagar','Saidapet','Guindy R.S','Velachery','','','','','','','','','','','','','','','','','','','','','','','','','',''),
(70,1,0,2,0,3,'70','CMBT','Tambaram','','CMBT','Vadapalani B.S','Guindy R.S','Tambaram','','','','','','','','','','','','','','','','','','','','','','','','','',''),
(50,0,4,0,2,0,'A1','Central','Thiruvanmiyur','','Central','Anna Square','Adayar B.S','Thiruvanmiyur','','','','','','','','','','','','','','','','','','','','','','','','','',''),
(20,0,0,0,0,2,'S40','Velachery','Thiruvanmiyur','','Velachery','Velacherry MRTS','Thiruvanmiyur','','','','','','','','','','','','','','','','','','','','','','','','','','','');

-- bustmtbl: first and last bus per route, service type and direction. type: MS main service,
-- NS night service, GS general service, AC air-conditioned, LS ladies special.
CREATE TABLE bustmtbl (routeno TEXT, type TEXT, departure TEXT, destination TEXT, timings TEXT, FIRST TEXT, LAST TEXT);
INSERT INTO bustmtbl VALUES
('21G','MS','Broadway','Tambaram','Every 15 mts','04:30','23:00'),
('21G','MS','Tambaram','Broadway','Every 15 mts','04:00','22:30'),
('21G','NS','Broadway','Tambaram','Every 60 mts','23:30','03:30'),
('21G','GS','Broadway','Tambaram','Every 30 mts','06:00','21:00'),
('21G','AC','Broadway','Tambaram','Every 40 mts','06:30','21:30'),
('21G','LS','Tambaram','Broadway','Mornings and evenings on working days','08:00','18:00'),
('5A','MS','T.Nagar','Velachery','Every 16 mts','05:00','22:30'),
('5A','MS','Velachery','T.Nagar','Every 16 mts','05:30','23:00'),
('70','MS','CMBT','Tambaram','Every 30 mts','04:45','22:45'),
('70','NS','CMBT','Tambaram','Every 60 mts','23:15','03:15'),
('A1','MS','Central','Thiruvanmiyur','Deluxe every 30 mts','05:30','22:00'),
('A1','AC','Central','Thiruvanmiyur','Every 20 mts','06:00','21:00'),
('S40','MS','Velachery','Thiruvanmiyur','Small bus every 20 mts','06:00','21:00');
