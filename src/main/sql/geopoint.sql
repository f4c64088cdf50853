-- geopoint.db (GeoPointDatabase / GeoAliasDatabase, version 11): bus stops and railway
-- stations. lat/lng in millionths of a degree; alias is the name shown in the station lists
-- (" RS" marks a railway station); area is the locality. place_id matches mtc.stage_N and
-- train_rt.stgFull. Each station lies within 4000 of the bus stop next to it.
CREATE TABLE geopoint (place_id TEXT, lat INT, lng INT, area TEXT, alias TEXT);
INSERT INTO geopoint VALUES
('Broadway',13087800,80284700,'George Town','Broadway'),
('Central',13082500,80275500,'Park Town','Central'),
('Anna Square',13063000,80282000,'Marina','Anna Square'),
('Anna Salai TVS',13044500,80248000,'Teynampet','Anna Salai TVS'),
('T.Nagar',13041000,80230000,'T.Nagar','T.Nagar'),
('Saidapet',13021300,80223100,'Saidapet','Saidapet'),
('Guindy R.S',13009000,80212000,'Guindy','Guindy R.S'),
('Adayar B.S',13006700,80257000,'Adyar','Adayar B.S'),
('Velachery',12981500,80218000,'Velachery','Velachery'),
('Velacherry MRTS',12979500,80220500,'Velachery','Velacherry MRTS'),
('Thiruvanmiyur',12983000,80259000,'Thiruvanmiyur','Thiruvanmiyur'),
('CMBT',13068000,80205000,'Koyambedu','CMBT'),
('Vadapalani B.S',13050000,80212000,'Vadapalani','Vadapalani B.S'),
('Tambaram',12926000,80118000,'Tambaram','Tambaram'),
('Chennai Beach RS',13092500,80292000,'George Town','Chennai Beach RS'),
('Chennai Fort RS',13085000,80287000,'George Town','Chennai Fort RS'),
('Chennai Park RS',13081000,80276000,'Park Town','Chennai Park RS'),
('Park Town RS',13080000,80279000,'Park Town','Park Town RS'),
('Chennai Egmore RS',13078000,80261000,'Egmore','Chennai Egmore RS'),
('Chepak RS',13065000,80280000,'Chepauk','Chepak RS'),
('Thirumayilai RS',13033000,80271000,'Mylapore','Thirumayilai RS'),
('Mambalam RS',13038500,80228500,'T.Nagar','Mambalam RS'),
('Saidapet RS',13023600,80223100,'Saidapet','Saidapet RS'),
('Guindy RS',13008500,80213500,'Guindy','Guindy RS'),
('Velacherry RS',12978900,80220900,'Velachery','Velacherry RS'),
('Tambaram RS',12924900,80117000,'Tambaram','Tambaram RS');
