/*
 * Reads bus routes, bus stage lists, suburban and metro train timetables and map points through
 * the app's database helpers, and turns them into model objects and HTML strings. Bus lookups
 * (getTrainInfo, loadBus, search, getStageRoutes) read the bus route database, while train lookups
 * (findTrains, getTimings, findRouteStop, buildTimetableHtml) read the train database. When no
 * direct train exists, getTimings falls back to findRoutes, which pairs the lines at each end and
 * calls findJourneys, which calls findTrains once per leg. Most methods clear and refill static
 * fields shared by all instances, so those fields describe only the last call. findRouteStop also
 * reads the sortOrder left by the previous train search. Most cursor reads sit inside catch-all
 * blocks, so a missing or malformed row usually gives partial output instead of an exception.
 */
package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.Place;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainDetails;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.Trip;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.GlobalVariables;
import hari.haran.Utils.TrainDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Loads bus routes, stages and suburban train timings from the app's databases and builds the
 * HTML pages shown for them. The results of the last load are kept in static fields.
 * ROUTE_CODES alternates key and display name, so keys sit at even indexes and each name at the
 * index after its key. Keys are not unique: "101", "170" and "21g" each appear in the
 * plain, Deluxe and AC sections with different names, and "12" appears twice in one section.
 * Only the key and the display name together identify one pair.
 */
public class BusDataLoader {

    /**
     * Index of the first stage column in a row of the mtc route table.
     */
    public static int columnBase = 10;
    /**
     * Set to 1 by the stage searches and to 3 by the train searches.
     */
    public static int count;
    /**
     * Not used at present.
     */
    public static String query, route;
    /**
     * tripTimeText is the trip time line of the last route or train loaded; query3 and query2 are
     * not used at present.
     */
    public static String query3, query2, tripTimeText;

    // Pairs of route key and display name.
    static final String[] ROUTE_CODES = new String[]{
            "m1", "M1", "m11", "M11", "m114cu", "M114 Cut", "m118", "M118", "m119", "M119", "m119a", "M119A",
            "m119b", "M119B", "m11a", "M11A", "m12", "M12", "m121a", "M121A", "m121bh", "M121BH", "m121d", "M121D",
            "m127b", "M127B", "m129c", "M129C", "m12b", "M12B", "m12bex", "M12B Ext", "m14", "M14", "m141c",
            "M141C", "m142", "M142", "m142b", "M142B", "m147a", "M147A", "m147b", "M147B", "m147c", "M147C",
            "m147ce", "M147CE", "m147s", "M147S", "m15", "M15", "m150", "M150", "m152n", "M152N", "m154b", "M154B",
            "m157", "M157", "m159a", "M159A", "m159b", "M159B", "m159d", "M159D", "m159e", "M159E", "m15a", "M15A",
            "m15c", "M15C", "m15d", "M15D", "m15fcu", "M15F Cut", "m15lcu", "M15L Cut", "m164", "M164", "m170b",
            "M170B", "m170c", "M170C", "m170t", "M170T", "m17a", "M17A", "m18", "M18", "m188c", "M188C", "m18c",
            "M18C", "m18g", "M18G", "m18m", "M18M", "m18n", "M18N", "m18s", "M18S", "m18t", "M18T", "m19", "M19",
            "m19a", "M19A", "m19b", "M19B", "m1a", "M1A", "m20", "M20", "m20a", "M20A", "m20b", "M20B", "m20c", "M20C",
            "m20e", "M20E", "m20h", "M20H", "m20k", "M20K", "m20p", "M20P", "m21", "M21", "m21c", "M21C", "m21g",
            "M21G", "m248", "M248", "m248a", "M248A", "m248ex", "M248 Ext", "m253", "M253", "m27", "M27", "m270",
            "M270", "m27e", "M27E", "m27h", "M27H", "m27lex", "M27L Ext", "m27n", "M27N", "m27v", "M27V", "m28",
            "M28", "m29aex", "M29A Ext(KMRN NGR.)", "m29axt", "M29A Ext(PRYR NGR.)", "m29b", "M29B", "m29cex",
            "M29C Ext(PRYR NGR.)", "m29cxt", "M29C Ext(SRNVSA NGR.)", "m29ext", "M29 Ext", "m2a", "M2A", "m37b",
            "M37B", "m37ecu", "M37E Cut", "m37g", "M37G", "m38a", "M38A", "m38c", "M38C", "m38d", "M38D", "m38g",
            "M38G", "m38h", "M38H", "m4", "M4",



    "m40", "M40",
            "m40ext", "M40 Ext", "m41c", "M41C", "m41f", "M41F", "m42a", "M42A", "m42b", "M42B", "m42c", "M42C",
            "m42d", "M42D", "m45", "M45", "m45aex", "M45A Ext", "m45e", "M45E", "m45k", "M45K", "m46", "M46",
            "m46act", "M46A Cut", "m46b", "M46B", "m46g", "M46G", "m47d", "M47D", "m47dex", "M47D Ext", "m48",
            "M48", "m48a", "M48A", "m48aex", "M48A Ext", "m48c", "M48C", "m49b", "M49B", "m49r", "M49R", "m5",
            "M5", "m500", "M500", "m50ex", "M50 Ext", "m51", "M51", "m51b", "M51B", "m51c", "M51C", "m51d",
            "M51D", "m51g", "M51G", "m51p", "M51P", "m51v", "M51V", "m52", "M52", "m52b", "M52B", "m52bex",
            "M52B Ext", "m52d", "M52D", "m52ext", "M52 Ext", "m52g", "M52G", "m53e", "M53E", "m53s", "M53S", "m54",
            "M54", "m54a", "M54A", "m54v", "M54V", "m55", "M55", "m55b", "M55B", "m55ext", "M55 Ext", "m56", "M56",
            "m56e", "M56E", "m56g", "M56G", "m56k", "M56K", "m56m", "M56M", "m56v", "M56V", "m56w", "M56W", "m57",
            "M57", "m57a", "M57A", "m57b", "M57B", "m57c", "M57C", "m57cct", "M57C Cut", "m57d", "M57D", "m57g",
            "M57G", "m57mn", "M57MN", "m58", "M58", "m58g", "M58G", "m58h", "M58H", "m58v", "M58V", "m59", "M59",
            "m59a", "M59A", "m60", "M60", "m61a", "M61A", "m61b", "M61B", "m61c", "M61C", "m61d", "M61D",
            "m61dex", "M61D Ext", "m61e", "M61E", "m61ecu", "M61E Cut", "m61k", "M61K", "m62", "M62", "m62a",
            "M62A", "m62e", "M62E", "m64c", "M64C", "m64d", "M64D", "m64p", "M64P", "m65", "M65", "m65b",
            "M65B", "m65ccu", "M65C Cut", "m65d", "M65D", "m65e", "M65E", "m65g", "M65G", "m65h", "M65H", "m66",
            "M66", "m66a", "M66A", "m7", "M7", "m70a", "M70A", "m70c", "M70C", "m70d", "M70D", "m70e",
            "M70E", "m70ex", "M70 Ext", "m70k", "M70K", "m70l", "M70L", "m70n", "M70N", "m70r", "M70R", "m70s",
            "M70S", "m70v", "M70V", "m71c", "M71C", "m71f", "M71F", "m79", "M79", "m7hext", "M7H Ext", "m7k",
            "M7K", "m88", "M88", "m88a", "M88A", "m88ext", "M88 Ext", "m88r", "M88R", "m89", "M89", "m89t",
            "M89T", "m9mext", "M9M Ext", "md170", "MD170", "mh70", "MH70",
            "101", "101", "114", "114", "118a", "118A", "118p", "118P", "11h", "11H", "120", "120", "134", "134",
            "138a", "138A", "152b", "152B", "153", "153", "155a", "155A", "159", "159", "15bet", "15B Ext", "170",
            "170", "170a", "170A", "170e", "170E", "170h", "170H", "170k", "170K", "170n", "170N", "17d", "17D",
            "17e", "17E", "17m", "17M", "18d", "18D", "19g", "19G", "1a", "1A", "1b", "1B", "1c", "1C", "1d", "1D",
            "1g", "1G", "1gct", "1G Cut", "21g", "21G", "21h", "21H", "21l", "21L", "22a", "22A", "23c", "23C", "242",
            "242", "254", "254", "25g", "25G", "27c", "27C", "29c", "29C", "29l", "29L", "29n", "29N", "34", "34",
            "35", "35", "37d", "37D", "37g", "37G", "40a", "40A", "40aex", "40A Ext", "41d", "41D", "47d", "47D",
            "49a", "49A", "500", "500", "500a", "500A", "505", "505", "505a", "505A", "512", "512", "514", "514",
            "514ex", "514 Ext", "521", "521", "522", "522", "523", "523", "523a", "523A", "527", "527", "533", "533",
            "54", "54", "54ct", "54 Cut", "54f", "54F", "54l", "54L", "54lct", "54L Cut", "54v", "54V", "551", "551",
            "551a", "551A", "555", "555", "555m", "555M", "555n", "555N", "557", "557", "558", "558", "558a", "558A",
            "558b", "558B", "558l", "558L", "558m", "558M", "562", "562", "572", "572", "578a", "578A", "579", "579",
            "579a", "579A", "57f", "57F", "580", "580", "59", "59", "592a", "592A", "593", "593", "595", "595", "595a",
            "595A", "5a", "5A", "5e", "5E", "60c", "60C", "62", "62", "70a70", "70A70", "70b", "70B", "70bex",
            "70B Ext", "70c", "70C", "70pex", "70P Ext", "70v", "70V", "71e", "71E", "71v", "71V", "7f", "7F",
            "7h", "7H", "a18", "A18", "a51", "A51", "a57", "A57", "b18", "B18", "b70", "B70", "c70", "C70",
            "d51", "D51", "d70", "D70", "d70ex", "D70 Ext(MDVKM.)", "e18", "E18", "e51", "E51", "g118", "G118",
            "g18", "G18", "g21ex", "G21 Ext", "g70", "G70", "h27", "H27", "m70", "M70", "pp19e", "PP19E", "pp21",
            "PP21", "t21", "T21", "t51", "T51",
            //Deluxe
            "101", "101 Dlx", "11", "11 Dlx", "114", "114 Dlx", "119", "119 Dlx", "11a", "11A Dlx", "11g", "11G Dlx",
            "11h", "11H Dlx", "120", "120 Dlx", "12b", "12B Dlx", "12g", "12G Dlx", "13", "13 Dlx", "147c",
            "147C Dlx", "152l", "152L Dlx", "153", "153 Dlx", "154a", "154A Dlx", "159a", "159A Dlx", "15b",
            "15B Dlx", "15g", "15G Dlx", "166", "166 Dlx", "170", "170 Dlx", "170a", "170A Dlx", "170c",
            "170C Dlx", "170l", "170L Dlx", "170p", "170P Dlx", "170t", "170T Dlx", "17d", "17D Dlx", "17e",
            "17E Dlx", "17m", "17M Dlx", "19b", "19B Dlx", "19g", "19G Dlx", "1adlx", "1A Dlx", "1b", "1B Dlx",
            "1c", "1C Dlx", "1g", "1G Dlx", "21g", "21G Dlx", "21h", "21H Dlx", "21l", "21L Dlx", "23cdlx",
            "23C Dlx", "23v", "23V Dlx", "242", "242 Dlx", "24a", "24A Dlx", "24c", "24C Dlx", "254", "254 Dlx",
            "25g", "25G Dlx", "266", "266 Dlx", "27b", "27B Dlx", "27bcu", "27B Cut Dlx", "27c", "27C Dlx",
            "27d", "27D Dlx", "27h", "27H Dlx", "27l", "27L Dlx", "28", "28 Dlx", "28a", "28A Dlx", "29a",
            "29A Dlx", "29cdlx", "29C Dlx", "32a", "32A Dlx", "37d", "37D Dlx", "37g", "37G Dlx", "38c", "38C Dlx",
            "40a", "40A Dlx", "41d", "41D Dlx", "45b", "45B Dlx", "46", "46 Dlx", "46gdlx", "46G Dlx", "47dlx",
            "47 Dlx", "47a", "47A Dlx", "47d", "47D Dlx", "49a", "49A Dlx", "500", "500 Dlx", "500b", "500B Dlx",
            "501", "501 Dlx", "502", "502 Dlx", "510", "510 Dlx", "515", "515 Dlx", "517", "517 Dlx", "518", "518 Dlx",
            "518ex", "518 Ext Dlx", "519", "519 Dlx", "51l", "51L Dlx", "521", "521 Dlx", "525", "525 Dlx", "536",
            "536 Dlx", "538", "538 Dlx", "54", "54 Dlx", "547", "547 Dlx", "549", "549 Dlx", "54f", "54F Dlx", "553",
            "553 Dlx", "554", "554 Dlx", "555", "555 Dlx", "557", "557 Dlx", "557a", "557A Dlx", "558b", "558B Dlx",
            "562a", "562A Dlx", "563", "563 Dlx", "565", "565 Dlx", "565a", "565A Dlx", "566", "566 Dlx", "566a",
            "566A Dlx", "568", "568 Dlx", "56p", "56P Dlx", "57", "57 Dlx", "570", "570 Dlx", "571", "571 Dlx", "578",
            "578 Dlx", "579a", "579A Dlx", "57f", "57F Dlx", "582", "582 Dlx", "583", "583 Dlx", "583a", "583A Dlx",
            "583b", "583B Dlx", "583c", "583C Dlx", "587", "587 Dlx", "588", "588 Dlx", "589", "589 Dlx", "591",
            "591 Dlx", "591a", "591A Dlx", "591b", "591B Dlx", "592", "592 Dlx", "596", "596 Dlx", "596a", "596A Dlx",
            "597", "597 Dlx", "599", "599 Dlx", "5a", "5A Dlx", "5b", "5B Dlx", "5e", "5E Dlx", "62", "62 Dlx", "6d",
            "6D Dlx", "70a70", "70A70 Dlx", "70d", "70D Dlx", "71e", "71E Dlx", "7b", "7B Dlx", "7f", "7F Dlx", "7h",
            "7H Dlx", "7m", "7M Dlx", "88dlx", "88 Dlx", "88kdlx", "88K Dlx", "a1", "A1 Dlx", "a18", "A18 Dlx",
            "a47", "A47 Dlx", "a51dlx", "A51 Dlx", "a70", "A70 Dlx", "b18", "B18 Dlx", "b51", "B51 Dlx", "b51ex",
            "B51 Ext Dlx", "c51", "C51 Dlx", "c70", "C70 Dlx", "d18", "D18 Dlx", "d70", "D70 Dlx", "d70ext",
            "D70 Ext Dlx(PTBRM.)", "e18", "E18 Dlx", "g18", "G18 Dlx", "g21", "G21 Dlx", "g70", "G70 Dlx", "h70",
            "H70 Dlx", "m1", "M1 Dlx", "m15ex", "M15 Ext Dlx", "m17mc", "M17MC Dlx", "m18c", "M18C Dlx", "m18m",
            "M18M Dlx", "m49dlx", "M49 Dlx", "m7", "M7 Dlx", "m70dlx", "M70 Dlx", "m88", "M88 Dlx", "p56d",
            "P56D Dlx", "pp19", "PP19 Dlx", "pp19e", "PP19E Dlx",
            "pp21", "PP21 Dlx", "pp49", "PP49 Dlx", "pp66", "PP66 Dlx", "t151", "T151 Dlx", "t51", "T51 Dlx",
            "v51", "V51 Dlx",
            "10a", "10A", "11", "11",  "12", "12", "116l", "116L", "11a", "11A",
            "11g", "11G", "12", "12", "121c", "121C", "121g", "121G", "12b", "12B", "12bet",
            "12B Ext(KOYAM.)", "12bex", "12B Ext(AYY.)", "12g", "12G", "13", "13",
            "134a", "134A", "138", "138", "15", "15", "154", "154", "157", "157",
            "159c", "159C", "159e", "159E", "15b", "15B", "15bet",
            "15B Ext(TVTRYR.)", "15bexn", "15B Ext(TOLL.)", "15bext", "15B Ext(ENN.)",
            "15f", "15F", "15g", "15G", "17", "17", "17b", "17B", "17bct", "17B Cut", "17g", "17G",
            "17k", "17K", "17mcu", "17M Cut",
            "17mex", "17M Ext", "18", "18", "18a", "18A", "18b", "18B", "18e", "18E", "18h", "18H",
            "18k", "18K", "18l", "18L", "18p", "18P", "19d", "19D", "19h", "19H", "19k", "19K",
            "19p", "19P", "19v", "19V", "20m", "20M",
            "21", "21", "21d", "21D", "21e", "21E", "21k", "21K", "22", "22", "23a",
            "23A", "23m", "23M", "27b", "27B", "27bcu", "27B Cut", "27d", "27D", "27r", "27R",
            "28", "28", "28a", "28A", "28b", "28B", "28c", "28C", "29a", "29A", "29cext", "29C Ext", "29e", "29E",
            "29k", "29K", "32b", "32B", "33", "33", "33a", "33A", "37c", "37C", "37e", "37E", "3a", "3A",
            "41g", "41G", "42", "42", "44", "44", "44a", "44A", "44c", "44C", "44d", "44D", "44l", "44L", "45b", "45B",
            "47", "47", "47a", "47A",
            "48b", "48B", "49ext", "49 Ext", "50", "50", "51a", "51A", "51e", "51E", "51h", "51H", "51k",
            "51K", "51m", "51M", "51n", "51N", "51s", "51S", "51t", "51T",
            "51tcu", "51T Cut", "52", "52", "52b", "52B", "52c", "52C", "52h", "52H", "52k", "52K", "53", "53",
            "53e", "53E", "53g", "53G", "53k", "53K", "53p", "53P", "54c", "54C", "54m", "54M", "54p", "54P",
            "55a", "55A", "55c", "55C", "55d", "55D", "55g", "55G", "56c", "56C", "56cxt", "56C Ext", "56n", "56N",
            "57", "57", "5c", "5C", "5k", "5K", "5t", "5T", "60d", "60D", "60h", "60H",
            "62d", "62D", "66", "66", "7b", "7B", "7g", "7G", "7s", "7S", "80", "80", "88", "88", "88c", "88C",
            "88d", "88D", "88m", "88M", "8a", "8A", "8b", "8B",
            "c56c", "C56C", "f70", "F70", "g17", "G17", "k18", "K18", "m49", "M49", "m9m", "M9M",
            //AC ROUTES
            "15b", "15B AC", "17d", "17D AC", "17m", "17M AC", "19bac", "19B AC", "1b", "1B AC", "219a",
            "219A AC", "21g", "21G AC", "21h", "21H AC", "29c", "29C AC", "500", "500 AC", "500c",
            "500C AC", "568c", "568C AC", "570", "570 AC", "599", "599 AC", "a1", "A1 AC", "a51", "A51 AC",
            "d70", "D70 AC", "e18", "E18 AC",
            "1", "1", "159aex", "159A Ext", "159an", "159AN", "15bexn", "15B Ext", "46",
            "46", "46g", "46G", "70", "70", "m54h", "M54H", "m71e", "M71E",
            "12c", "12C", "151", "151", "15l", "15L", "170ce", "170CE", "19b", "19B", "19e", "19E",
            "21lex", "21L Ext", "24a", "24A", "24c", "24C", "254", "254", "27l", "27L",
            "29ne", "29NE", "32", "32", "32a", "32A", "37cut", "37 Cut", "41dex", "41D Ext",
            "44b", "44B", "51d", "51D", "51f", "51F", "52l", "52L", "52p", "52P", "54b", "54B", "54fex", "54F Ext", "54k", "54K", "54t", "54T", "54tcu", "54T Cut",
            "56p", "56P", "5b", "5B", "5g", "5G", "60e", "60E", "60g", "60G","65a", "65A", "6a", "6A", "6d", "6D", "6e", "6E", "70g", "70G", "70k", "70K", "71d", "71D", "71h", "71H", "7e", "7E", "7m", "7M",
            "88ccu", "88C Cut", "88cet", "88C Ext(NDMBKM.)", "88cex", "88C Ext(HIGH CRT)", "88k", "88K", "a45b", "A45B", "a47", "A47", "a70", "A70",
            "b29n", "B29N", "b51", "B51", "c51", "C51", "d41", "D41", "g54", "G54", "h21", "H21", "h51ex", "H51 Ext", "pp19", "PP19", "pp51", "PP51", "t1", "T1"






    };
    /**
     * Not used at present; the names of the last load are in stationNames and nearbyStations.
     */
    public static String stationNameArr[] = new String[50];
    /**
     * Not used at present, like stationNameArr.
     */
    public static String nearbyStationArr[] = new String[50];

    /**
     * Not used at present; the timing queries read the column names firstBusColumn and
     * lastBusColumn.
     */
    public static String firstBus="FIRST",lastBus="LAST";



  /**
   * Upper-cased, trimmed route number from the last getTrainInfo or loadBus call. findRouteStop
   * copies it at its start, so that copy still holds an earlier bus route number when a train is
   * looked up.
   */
  private String routeName;
  /**
   * Used to fetch the database helper singletons. getTrainInfo and loadBus also cast it to
   * GlobalVariables to read the shared station list, so it must be that application object.
   * Otherwise the cast throws ClassCastException, which their SQLException handlers do not catch.
   */
  private Context appContext;
  /**
   * Stage names of the most recently loaded route or train, in row order.
   */
  public static String[] stationNames = new String[50];

  /**
   * Column names that every bus timing section looks up with getColumnIndex. Both must name
   * columns of the rows returned by getMsRoutes, getNsRoutes, getGsRoutes, getAcRoutes and
   * getLsRoutes.
   */
  public static String firstBusColumn = "FIRST";
  public static String lastBusColumn = "LAST";
  /**
   * Set to "ASC" or "DESC" from the direction of each route read by findTrains or getTimings, so
   * it ends with the last route's value. findRouteStop passes it to getStagesBetweenLevels, so a
   * train's stop list follows the direction of the previous search; before any search it is the
   * empty string.
   */
  public static String sortOrder = "";

  /**
   * Band text for the last bus route: high for a frequency up to 16, medium for 17 to 30, low
   * above 30. Train searches overwrite it with a blank at their start and a fixed low text on
   * success, and findRouteStop replaces it with column 1 of the train's timetable row.
   */
  public static String frequencyLabel;
  /**
   * HTML page listing every train on the searched routes, grouped by departure hour. findTrains
   * and getTimings rebuild it from scratch, so each search replaces the page of the previous one.
   */
  public static String direction;

  /**
   * Only keeps the context; each method later fetches the helper it needs through getInstance.
   */
  public BusDataLoader(Context context) {
    super();
    appContext = context;
  }

  /**
   * Builds a TrainInfo for one bus route in two phases. First the route row gives the header
   * counts and the stage list. Then getMsRoutes and the night, GS, AC and ladies special timing
   * queries each fill a pair of fields and an HTML block. Each phase swallows its own failures, so
   * an unknown route number usually returns a TrainInfo that carries only its name.
   */
  public TrainInfo getTrainInfo(String routeName) {

    BusRouteDatabase db = BusRouteDatabase.getInstance(appContext);
    Cursor csr;
    // Assigned to the field as well as the local, so later calls such as findRouteStop see this
    // route number.
    this.routeName = routeName.toUpperCase().trim();
    TrainInfo info = new TrainInfo();
    info.setName(this.routeName);
    routeName = this.routeName;
    StringBuilder htmlString = new StringBuilder();
    StringBuilder timingsHtml = new StringBuilder();
    // Only slots 0 to 29 are cleared up front. The stage loop writes from slot 0, and the clearing
    // after the loop starts from the row's column count.
    for (int i = 0; i < 30; i++)
      stationNames[i] = null;

    // The page starts with an empty table row. The route heading and the details table are
    // appended only while the header reads succeed.
    htmlString.append("<html><body><table><tr><td></td></tr><tr><td></tr></td>");

    try {
      // Only the first row is read, for both the header and the stages.
      csr = db.getRouteByNo(routeName);
      csr.getColumnIndex("route_no_id");
      // On an empty result moveToFirst returns false and leaves the cursor before the first row.
      // The header reads below then throw, and the empty catch swallows the error, leaving the
      // HTML with only its opening table.
      csr.moveToFirst();

      if (csr != null) {

        try {

          info.setOrigin(csr.getString(csr.getColumnIndex("origin")));
          info.setDestination(csr.getString(csr.getColumnIndex("destn")));
          // Columns columnBase - 4, - 3 and - 2 (6, 7 and 8 with the default of 10) give the bold
          // heading and the "X to Y" line. A null column makes toUpperCase throw, which ends the
          // header at that point.
          htmlString.append("<center><b>" + csr.getString(columnBase - 4).toUpperCase()
              + "</b> </center>");
          htmlString.append("<center><b>" + csr.getString(columnBase - 3).toUpperCase()
              + "</b> <i>to</i> <b>" + csr.getString(columnBase - 2).toUpperCase()
              + "</b><table>");

          // Column 0 is the trip duration in minutes and columns 1 to 5 are bus counts. Only
          // columns 2 to 5 enter the frequency total; column 1 is stored through setSeats but not
          // added.
          int duration = csr.getInt(0);
          int nightService = csr.getInt(1);
          int acVolvo = csr.getInt(2);
          int express = csr.getInt(3);
          int deluxe = csr.getInt(4);
          int ordinary = csr.getInt(5);

          int total = acVolvo + express + deluxe + ordinary;
          int freq = 0;

          // The frequency is twice the duration divided by the bus total, in whole minutes:
          // duration 45 with 6 buses gives 90 / 6 = 15. With no buses the guard leaves 0, which
          // the band below reports as high frequency.
          if (total != 0)
            freq = (2 * duration) / total;

          // Bus values go into TrainInfo fields named for trains: setPosition gets the duration,
          // setSeats the column 1 count, setPrice the AC Volvo count, setHalts express, setDelay
          // deluxe, setSpeed ordinary and setSortOrder the frequency.
          info.setPosition(duration);
          info.setSeats(nightService);
          info.setPrice(acVolvo);
          info.setHalts(express);
          info.setDelay(deluxe);
          info.setSpeed(ordinary);
          info.setSortOrder(freq);

          htmlString.append("<tr><td><b>Travel Duration: </b></td><td>" + duration
              + " mts(approx.)</td></tr>");

          htmlString.append("<tr><td><b>AC Volvo: </b></td><td>" + acVolvo + "</td></tr>");
          htmlString.append("<tr><td><b>Express: </b></td><td>" + express + "</td></tr>");
          htmlString.append("<tr><td><b>Deluxe: </b></td><td>" + deluxe + "</td></tr>");
          htmlString.append("<tr><td><b>Ordinary: </b></td><td>" + ordinary + "</td></tr>");
          htmlString.append("<tr><td><b>Frequency: </b></td><td>" + freq
              + " mts(approx.)</td></tr></table><br/><b>Stages</b><br/><br/><table>");

          // Band limits: 0 to 16 is high, 17 to 30 medium, above 30 low. For example, 60 minutes
          // with 4 buses gives 120 / 4 = 30, which is medium.
          frequencyLabel = freq <= 16 ? "High Frequency " : (freq > 16 && freq <= 30) ? "Medium Frquency " : "Low Frquency ";
          // Both statics are written only when every header read succeeds. After a failure they
          // keep the values from the previous load, which may belong to another route.
          tripTimeText = " Trip Time - " + duration + " mts.";

        } catch (Exception e) {

        }

        // stations gets one Station per distinct stage that matches a known station label. Stages
        // with no match still reach stationNames and the HTML, but get no Station.
        ArrayList<Station> stations = new ArrayList<Station>();
        // The shared station list is loaded lazily through the application object, and loadData
        // runs only while the list is null. A list that stays null makes the scan below throw, and
        // the stage catch turns that into the not-found line.
        ArrayList<Station> allStations = ((GlobalVariables) appContext).getAllStations();
        if (allStations == null) {
          ((GlobalVariables) appContext).loadData();
          allStations = ((GlobalVariables) appContext).getAllStations();
        }

        ArrayList<String> addedStages = new ArrayList<String>();
        // i is declared outside the loop because its final value, the row's column count, is where
        // the clearing of stationNames starts after the loop.
        int i = columnBase;
        int stageIndex = 1;

        try {

          Station busStage;
          // Every column from columnBase to the last is scanned. Unlike loadBus, this loop does
          // not stop at a null or empty stage, so gaps in the row are skipped and the stages after
          // them still appear.
          for (; i < csr.getColumnCount(); i++) {

            String station = csr.getString(i);

            // Each stage is compared with every known station, so the cost grows with stages times
            // stations. Only the first station whose label matches adds a Station, because the
            // stage enters addedStages at once.
            for (Station p : allStations) {

              // Labels are compared trimmed and case-insensitively. addedStages stops a stage that
              // repeats in the row from adding a second Station.
              if (station != null && p.getLabel().trim().compareToIgnoreCase(station) == 0
                  && !addedStages.contains(station)) {

                String label = p.getLabel();
                String name = p.getName();
                String city = p.getCity();

                // The new Station copies label, name and city from the matched station and is
                // typed 'B'. loadBus differs here: it uses the stage text from the row as the
                // name.
                busStage = new Station(label, name, city, 'B');
                stations.add(busStage);
                addedStages.add(station);
              }
            }

            if (station != null) {

              // stationNames receives every non-null column, empty strings included, so its slots
              // follow the row and not the HTML list. A row with more than 50 stages would
              // overflow the array and end in the not-found catch.
              stationNames[stageIndex - 1] = station;
              stageIndex++;

              // An empty stage keeps its slot in stationNames but produces no table row.
              if (station.length() == 0)
                continue;

              htmlString.append("<tr><td>" + station.toUpperCase() + "</td></tr>");
            }

          }

          // Runs only when the whole scan succeeds; after a failure setStations is not called in
          // this method.
          info.setStations(stations);
        } catch (Exception v) {
          htmlString.append("<br/><br/><p><i>Bus Route: " + this.routeName + " is not found</i></p>");
        }

        csr.close();
        for (; i < 50; i++)
          stationNames[i] = null;
      }
    } catch (SQLException e) {
      // An SQLException from the route query skips the header and the stages, but the timing phase
      // below still runs under its own handler.
      htmlString.append("not found");
    }

    timingsHtml.append("");
    try {

      // Timing rows: column 2 is the from stage, column 3 the to stage and column 4 free-text
      // timings. First and last bus are read by the column names held in firstBusColumn and
      // lastBusColumn.
      csr = db.getMsRoutes(routeName);
      csr.moveToFirst();

      if (csr != null) {

        try {

          // An empty result appends the no-timings text but never calls setCategory. setCategory
          // runs only after the last row has been read without error.
          if (csr.getCount() == 0) {
            timingsHtml.append("No Bus Timings Found");
          } else {

            do {
              String fromStage = csr.getString(2);
              String toStage = csr.getString(3);
              String timings = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              // Each row overwrites the same two fields, so after the loop setArrivalTime and
              // setDuration hold only the first and last bus of the final row.
              info.setArrivalTime(firstBus);
              info.setDuration(lastBus);

              // First and last bus are shown only when both are non-null and non-empty. If either
              // is missing, only the from-to heading and the timings text are shown, as in the
              // other two branches.
              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
                } else {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + timings + "</p>");
                }

              } else {
                timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                    + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
              }

            } while (csr.moveToNext());

            info.setCategory(timingsHtml.toString());

          }
        } catch (Exception e) {

        }

        csr.close();
        // A fresh builder for each section keeps one section's HTML out of the next. The night,
        // GS, AC and ladies special sections below repeat this pattern with their own heading and
        // setters.
        timingsHtml = new StringBuilder();
        timingsHtml.append("");

        // getNsRoutes is called outside the section's try. An SQLException from it goes to the
        // handler at the end of the method, skipping the GS, AC and ladies special sections.
        csr = db.getNsRoutes(routeName);

        try {

          csr.moveToFirst();

          // Unlike the first section, an empty night result adds nothing and leaves setCoach
          // uncalled.
          if (csr != null && csr.getCount() != 0) {

            timingsHtml.append("<b>Night Bus Timings</b>");
            do {
              String fromStage = csr.getString(2);
              String toStage = csr.getString(3);
              String timings = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              // Night rows store first and last bus through setDistance and setNotes, and the
              // section HTML through setCoach.
              info.setDistance(firstBus);
              info.setNotes(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
                } else {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + timings + "</p>");
                }

              } else {
                timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                    + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
              }

            } while (csr.moveToNext());

            info.setCoach(timingsHtml.toString());

          }

        } catch (Exception e) {

        }
        csr.close();

        timingsHtml = new StringBuilder();
        timingsHtml.append("");

        csr = db.getGsRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            timingsHtml.append("<b>GS Timings</b>");
            do {
              String fromStage = csr.getString(2);
              String toStage = csr.getString(3);
              String timings = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              // GS rows store first and last bus through setDay and setStatus, and the section
              // HTML through setWeekdays.
              info.setDay(firstBus);
              info.setStatus(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
                } else {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + timings + "</p>");
                }

              } else {
                timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                    + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
              }

            } while (csr.moveToNext());

            info.setWeekdays(timingsHtml.toString());

          }

        } catch (Exception e) {

        }
        csr.close();

        timingsHtml = new StringBuilder();
        timingsHtml.append("");

        csr = db.getAcRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            timingsHtml.append("<b>AC Timings</b>");
            do {
              String fromStage = csr.getString(2);
              String toStage = csr.getString(3);
              String timings = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              // AC rows store first and last bus through setPlatform and setRoute, and the section
              // HTML through setRemark.
              info.setPlatform(firstBus);
              info.setRoute(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
                } else {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + timings + "</p>");
                }

              } else {
                timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                    + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
              }

            } while (csr.moveToNext());

            info.setRemark(timingsHtml.toString());

          }
        } catch (Exception e) {

        }
        csr.close();

        timingsHtml = new StringBuilder();
        timingsHtml.append("");

        csr = db.getLsRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            timingsHtml.append("<b>Ladies Special Timings</b>");
            do {
              String fromStage = csr.getString(2);
              String toStage = csr.getString(3);
              String timings = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              // Ladies special rows store first and last bus through setFare and setMode, and the
              // section HTML through setCode.
              info.setFare(firstBus);
              info.setMode(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
                } else {

                  timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                      + toStage.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + timings + "</p>");
                }

              } else {
                timingsHtml.append("<p><b>" + fromStage.toUpperCase() + "</b> <i>to</i> <b>"
                    + toStage.toUpperCase() + "</b></p><p >" + timings + "</p>");
              }

            } while (csr.moveToNext());

            info.setCode(timingsHtml.toString());

          }

        } catch (Exception e) {

        }

        csr.close();
      }

    } catch (SQLException e) {

      htmlString.append("timings not found" + e.getMessage());

    }

    // Besides the returned object, this call leaves the stage names in stationNames. When the
    // header read succeeded, it also leaves the band and trip time in frequencyLabel and
    // tripTimeText.
    return info;

  }


	/**
	 * Builds a TrainInfo for a bus route much like getTrainInfo, but with a shorter timing phase.
	 * Only the getMsRoutes, night and GS queries are read, and each row's raw timings text goes
	 * into a TrainInfo field instead of section HTML. The stage scan stops at the first empty
	 * stage.
	 */
	public TrainInfo loadBus(String routeNo, String from) {
		BusRouteDatabase db = BusRouteDatabase.getInstance(appContext);
		routeName = routeNo.toUpperCase().trim();
		TrainInfo info = new TrainInfo();
		info.setName(routeName);
		// routeKey is the normalised number used by every query in this method. The routeName
		// field is also updated, so findRouteStop later sees this number.
		String routeKey = routeName;

		String desc[] = new String[2];
		// As in getTrainInfo, only slots 0 to 29 are cleared up front. The rest are cleared after
		// the scan, starting from the column where it stopped.
		for (int i = 0; i < 30; i++) {
			stationNames[i] = null;
		}

		desc[0] = "<html><body>" + "<table><tr>" + "<td>"
				+ "</td></tr><tr><td>" + "</tr></td>";

		// get station information
		try {
			// Only the first row is read. A route number with no row leaves the cursor before the
			// first row, so the header reads throw into the empty catch below.
			Cursor c = db.getRouteByNo(routeKey);
			c.getColumnIndex("route_no_id");

			c.moveToFirst();

			// column at which the stage scan stopped; entries from here on are cleared
			int column = 1;
			if (c != null) 
			{
				try {
					info.setOrigin(c.getString(c.getColumnIndex("origin")));
					info.setDestination(c.getString(c
							.getColumnIndex("destn")));
					desc[0] += "<center><b>"
							+ c.getString(columnBase - 4).toUpperCase()
							+ "</b> </center>";

					desc[0] += "<center><b>"
							+ c.getString(columnBase - 3).toUpperCase()
							+ "</b> <i>to</i> <b>"
							+ c.getString(columnBase - 2).toUpperCase()
							+ "</b>";
					desc[0] += "<table>";

					// Same column layout as getTrainInfo: 0 is the duration in minutes, 1 a bus
					// count kept only through setSeats, and 2 to 5 the AC Volvo, express, deluxe
					// and ordinary counts.
					int duration = c.getInt(0);
					int nightService = c.getInt(1);
					int acVolvo = c.getInt(2);
					int express = c.getInt(3);
					int deluxe = c.getInt(4);
					int ordinary = c.getInt(5);
					int total = acVolvo + express + deluxe + ordinary;
					// Integer division, with a zero guard against a row with no buses. For
					// example, duration 60 and a bus total of 8 give 120 / 8 = 15, which is High
					// Frequency.
					int frequency = total != 0 ? (2 * duration) / total : 0;
					// Same field reuse as getTrainInfo: the duration goes to setPosition, the
					// counts to setSeats, setPrice, setHalts, setDelay and setSpeed, and the
					// frequency to setSortOrder.
					info.setPosition(duration);
					info.setSeats(nightService);
					info.setPrice(acVolvo);
					info.setHalts(express);
					info.setDelay(deluxe);
					info.setSpeed(ordinary);
					info.setSortOrder(frequency);

					desc[0] += "<tr>" + "<td><b>Travel Duration: </b></td>"
							+ "<td>" + duration + " mts(approx.)" + "</td>"
							+ "</tr>";

					desc[0] += "<tr>" + "<td><b>AC Volvo: </b></td>" + "<td>"
							+ acVolvo + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Express: </b></td>" + "<td>"
							+ express + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Deluxe: </b></td>" + "<td>"
							+ deluxe + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Ordinary: </b></td>" + "<td>"
							+ ordinary + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Frequency: </b></td>" + "<td>"
							+ frequency + " mts(approx.)" + "</td>"
							+ "</tr></table>";
					desc[0] += "<br/><b>Stages</b><br/><br/><table>";

					// Same bands as getTrainInfo. For example, 80 minutes with 4 buses gives 160 /
					// 4 = 40, a low-frequency route.
					frequencyLabel = frequency <= 16 ? "High Frequency "
							: (frequency > 16 && frequency <= 30) ? "Medium Frquency "
									: "Low Frquency ";
					tripTimeText = " Trip Time - " + duration + " mts.";
				} catch (Exception ex) {
				}

				// ===========================
				// update the stage labels
				// ===========================
				ArrayList<Station> allBusStages = new ArrayList<Station>();
				// Loads the shared station list on first use, the same way getTrainInfo does; a
				// list that stays null makes the scan throw into its catch.
				ArrayList<Station> allStations = ((GlobalVariables)appContext).getAllStations();
				if (allStations == null)
				{
					((GlobalVariables)appContext).loadData();
					allStations = ((GlobalVariables)appContext).getAllStations();	
				}
				
				
				int stageIndex = 1;
				String currStage;
				ArrayList<String> stageList = new ArrayList<String>();
				try 
				{
					// column keeps its value after the loop: the index of the first null or empty
					// stage, or the column count when every column is filled. The clearing below
					// starts there.
					for (column = columnBase; column < c.getColumnCount(); column++) 
					{
						currStage = c.getString(column);
						//is the stagename unavailable?
						if (currStage == null || currStage.compareToIgnoreCase("") == 0)
						{
							// Stops at the first null or empty stage, so stages stored after a gap
							// in the row are ignored. getTrainInfo instead skips the gap and goes
							// on.
							break;
						}
						
						// add labels to the station
						for (Station s : allStations) 
						{
							// A stage is added once, from the first station whose trimmed label
							// matches it ignoring case. stageList then blocks repeats by comparing
							// the exact stage text.
							if (s.getLabel().trim().compareToIgnoreCase(currStage) == 0
									&& !stageList.contains(currStage)) 
							{
								// Unlike getTrainInfo, the Station takes the stage text from the
								// route row as its name instead of the station's own name.
								allBusStages.add(new Station(s.getLabel(),currStage, s.getCity(), 'B'));
								stageList.add(currStage);
							}
						}
						
						if (currStage != null)
						{
							// Each stored stage takes the next slot from 0. Because empty stages
							// end the loop, every slot written here holds non-empty text and also
							// gets an HTML row.
							stationNames[stageIndex - 1] = currStage;
							stageIndex++;
							if (currStage.length() != 0)
							{
								desc[0] += "<tr><td>"
								+ currStage.toUpperCase()
								+ "</td></tr>";
							}
						}

					}

					// Reached only when the scan finishes without error. A failure, such as a null
					// station list, leaves setStations uncalled and appends the not-found line.
					info.setStations(allBusStages);
				} 
				catch (Exception ex) 
				{
					desc[0] += "<br/>"
							+ "<br/><p><i>"
							+ "Bus Route: "
							+ "" + routeName + "" + " is not found"
							+ "</i></p>";
				}
			}// cursor check

			// The cursor can be closed before the clearing loop because that loop only touches the
			// static array.
			c.close();

			// Clears every slot from the column where the scan stopped through slot 49.
			for (; column < 50; column++) {
				stationNames[column] = null;
			}

		} catch (SQLException e) {
			desc[0] += "not found";

		}

		// get route info
		desc[1] = "";
		try {
			Cursor c = db.getMsRoutes(routeKey);

			c.moveToFirst();

			if (c != null) {
				try {

					// When there are rows, each appends a from-to heading and its raw timings
					// text, with no first and last bus line. When there are none, desc[1] is
					// replaced by the no-timings text.
					if (c.getCount() != 0) {
						do {
							String fromStage = c.getString(2);
							String toStage = c.getString(3);
							String timings = c.getString(4);
							// setCategory receives each row's raw timings text, so the last row's
							// text remains. getTrainInfo stores the section HTML in this field
							// instead.
							info.setCategory(timings);

							String firstBus = c.getString(c
									.getColumnIndex(firstBusColumn));
							String lastBus = c.getString(c
									.getColumnIndex(lastBusColumn));
							// As in getTrainInfo, each row overwrites these two fields, so the
							// last row's first and last bus remain.
							info.setArrivalTime(firstBus);
							info.setDuration(lastBus);

							desc[1] += "<p><b>" + fromStage.toUpperCase()
									+ "</b> <i>to</i> <b>"
									+ toStage.toUpperCase() + "</b></p><p >" + timings
									+ "</p>";
						} while (c.moveToNext());	
					}
					else
					{
						desc[1] = "No Bus Timings Found";
					}
					

				} catch (Exception ex) {
				}

			}// c check
			c.close();

			// get night route info
			Cursor n = db.getNsRoutes(routeKey);
			// Night rows keep first and last bus in setDistance and setNotes, and their raw
			// timings text in setCoach. As in every section here, only the last row's values
			// remain.
			try {
				n.moveToFirst();

				if (n != null && (n.getCount() != 0)) {
					desc[1] += "<b>Night Bus Timings</b>";
					do {
						String fromStage = n.getString(2);
						String toStage = n.getString(3);
						String timings = n.getString(4);

						String firstBus = n.getString(n
								.getColumnIndex(firstBusColumn));
						String lastBus = n.getString(n
								.getColumnIndex(lastBusColumn));
						info.setDistance(firstBus);
						info.setNotes(lastBus);
						info.setCoach(timings);
						desc[1] += "<p><b>" + fromStage.toUpperCase()
								+ "</b> <i>to</i> <b>" + toStage.toUpperCase()
								+ "</b></p><p >" + timings + "</p>";
					} while (n.moveToNext());
				}
			} catch (Exception ex) {
			}
			n.close();

			// get gs route info
			Cursor g = db.getGsRoutes(routeKey);
			// GS rows keep first and last bus in setDay and setStatus, and their raw timings in
			// setWeekdays. This method makes no AC or ladies special query.
			try {
				g.moveToFirst();

				if (g != null && (g.getCount() != 0)) {
					desc[1] += "<b>GS Timings</b>";
					do {
						String fromStage = g.getString(2);
						String toStage = g.getString(3);
						String timings = g.getString(4);
						info.setWeekdays(timings);

						String firstBus = g.getString(g
								.getColumnIndex(firstBusColumn));
						String lastBus = g.getString(g
								.getColumnIndex(lastBusColumn));
						info.setDay(firstBus);
						info.setStatus(lastBus);
						desc[1] += "<p><b>" + fromStage.toUpperCase()
								+ "</b> <i>to</i> <b>" + toStage.toUpperCase()
								+ "</b></p><p >" + timings + "</p>";
					} while (g.moveToNext());

				}
			} catch (Exception ex) {
			}
			g.close();

		} catch (SQLException e) {
			// An SQLException from any of the three timing queries lands here and skips the
			// sections after it.
			desc[0] += "timings not found" + e.getMessage();
		}

		return info;
	}

	/*
	 * Looks up the geo coordinates and city of the given stages and builds a
	 * place from the first two of them; null if they cannot be found.
	 */
	public Place loadPlace(ArrayList<String> stations) {
		// stageLocations holds the last coordinates read for each stage. stageCities starts each
		// stage at its own text and is overwritten when the place row has a non-empty city in
		// column 4.
		HashMap<String, LatLng> stageLocations = new HashMap<String, LatLng>();
		HashMap<String, String> stageCities = new HashMap<String, String>();
		String[] defaultStages = { 
				"Broadway",
				"Chepauk"
				};
		
		// Stays null on every path except the one that finds coordinates for at least two stages;
		// any exception also returns null.
		Place place = null;

			GeoPointDatabase geoDb;
			try 
			{
				geoDb = GeoPointDatabase.getInstance(appContext);
				//====================================
				//fetch the bus stop details
				//====================================
				try 
				{
					stations.size();
					// Stages are looked up by their trimmed text, but the map keys keep the text
					// as given, so the gets below with stations.get(0) and stations.get(1) find
					// them.
					for (String stage : stations) 
					{
						stageCities.put(stage, stage);
						if (stage.trim() == null)
						{
							continue;
						}
						
						// A stage missing from the database gives an empty cursor. The do-while
						// still runs once, its reads fail inside the inner catch, and the stage
						// ends up with no location.
						Cursor placeCursor = geoDb.getPlaceById(stage.trim());
						placeCursor.moveToFirst();
						
						if (placeCursor != null) 
						{
							double lat = 0, lng = 0;
							do 
							{
								try 
								{
									// Stored coordinates are scaled integers. The value is cut to
									// an int and then divided by one million, so a stored 12345678
									// becomes 12.345678 degrees.
									lat = (int) placeCursor.getDouble(1);
									lng = (int) placeCursor.getDouble(2);
	
									lat = lat / 1E6;
									lng = lng / 1E6;
	
									LatLng latLng = new LatLng(lat, lng);
	
									// remember the stage's coordinates
									stageLocations.put(stage, latLng);
									
									if (placeCursor.getString(4)!= null && placeCursor.getString(4).compareToIgnoreCase("") != 0)
									{
										stageCities.put(stage, placeCursor.getString(4));
									}
									placeCursor.getString(0);
								} 
								catch (Exception e) 
								{
									
								}

							} while (placeCursor.moveToNext());
						}// cursor check
						// Failures while reading rows are caught inside the row loop, so this
						// close still runs for every stage whose cursor was opened.
						placeCursor.close();
					}// for loop stage list
				} 
				catch (Exception e) 
				{
				}

				//check if the geocordinates are present
				if (stageLocations.size() > 1 && stageCities.size() > 1
						&& stations.size() > 1) 
				{
					// The Place needs more than one located stage, more than one distinct stage
					// text and at least two list entries. The located stages need not be the first
					// two, so a first or second stage without coordinates gives a null location or
					// stop location. The first stage's city goes to setCity and the second's to
					// setAddress.
					place = new Place("success", "success", stations.get(0),
							stations.get(1));
					place.setLocation(stageLocations.get(stations.get(0)));
					place.setStopLocation(stageLocations.get(stations.get(1)));
					
					place.setCity(stageCities.get(stations.get(0)));
					place.setAddress(stageCities.get(stations.get(1)));
					

				}
				else
				{
					place = null;
				}

			} 
			catch (Exception e) 
			{
			}
		

		return place;
	}


    /**
     * Returns an HTML table of every stop on one fixed line chosen by trainNumber. The number
     * selects the stage line, its level range and the page title, and rows come from
     * getStagesBetweenLevels in ascending order. Each row shows the level, the station, the
     * distance and an HHMM time written as HH:MM. An unknown number gives an empty HTML page.
     */
    public String buildTimetableHtml(int trainNumber, TrainDatabase trainDb) {
        // All 50 slots are cleared first, so after a matched call stationNames holds exactly this
        // line's stations in level order.
        for (int i = 0; i < 50; i++) {
            stationNames[i] = null;
        }

        String html = "<html><body>";
        String serviceSummary = "<html><body>";
        Cursor stationCursor;

        if (trainNumber == 40700) {
            // Stage rows: column 1 is the station name, 2 the distance, 3 the time as HHMM and 4
            // the level. Here the level range 0 to 38 is passed.
            stationCursor = trainDb.getStagesBetweenLevels(40700, 0, 38, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Tambaram-Chengalpattu Jn-Thirumalpur</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            // The do-while reads once before checking for more rows. On an empty cursor that first
            // read fails inside the try, so the page shows only the header row.
            do {
                try {
                    // The time is split arithmetically: 935 gives hour 9 and minute 35, shown as
                    // 09:35 after zero padding.
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    // A row past the 50th would overflow stationNames; the catch then drops that
                    // row from both the array and the table.
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr  ><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            // The cursor is closed only after the loop ends normally. Row errors are caught inside
            // the loop, but an exception from getStagesBetweenLevels itself or from moveToNext is not
            // caught and propagates to the caller.
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Beach-Tambaram-Chengalpattu Jn-Thirumalpur</b></center></div>";
            serviceSummary += "<div><b>Week Days</b></div><table><tr><td>MSB-TBM</td><td>86 Services</td></tr><tr><td>First Train 04:20</td><td>Last Train 23:59</td></tr><tr><td>MSB-CGL</td><td>36 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 22:45</td></tr><tr><td>MSB-TMLP</td><td>6 Services</td></tr><tr><td>First Train 07:05</td><td>Last Train 20:20</td></tr></table>";
            serviceSummary += "<table><tr><td>TBM-MSB</td><td>122 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 23:55</td></tr><tr><td>CGL-MSB</td><td>44 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 23:10</td></tr><tr><td>TMLP-MSB</td><td>6 Services</td></tr><tr><td>First Train 05:15</td><td>Last Train 07:10</td></tr></table>";
            serviceSummary += "<div><b>Sundays</b></div><table><tr><td>MSB-TBM</td><td>61 Services</td></tr><tr><td>First Train 04:15</td><td>Last Train 23:59</td></tr><tr><td>MSB-CGL</td><td>33 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 22:50</td></tr><tr><td>MSB-TMLP</td><td>6 Services</td></tr><tr><td>First Train 07:05</td><td>Last Train 20:20</td></tr></table>";
            serviceSummary += "<table><tr><td>TBM-MSB</td><td>100 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 23:55</td></tr><tr><td>CGL-MSB</td><td>39 Services</td></tr><tr><td>First Train 03:55</td><td>Last Train 23:10</td></tr><tr><td>TMLP-MSB</td><td>6 Services</td></tr><tr><td>First Train 05:15</td><td>Last Train 07:10</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 41000) {
            // Each later branch repeats this pattern with its own line id, level range and texts;
            // only those values differ.
            stationCursor = trainDb.getStagesBetweenLevels(41000, 0, 19, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Velachery</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Beach-Velachery</b></center></div>";
            serviceSummary += "<div><b>Week Days</b></div><table><tr><td>MSB-VLY</td><td>68 Services</td></tr><tr><td>First Train 04:10</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<table><tr><td>VLY-MSB</td><td>68 Services</td></tr><tr><td>First Train 05:00</td><td>Last Train 22:50</td></tr></table>";
            serviceSummary += "<div><b>Sundays</b></div><table><tr><td>MSB-VLY</td><td>48 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<table><tr><td>VLY-MSB</td><td>48 Services</td></tr><tr><td>First Train 06:50</td><td>Last Train 22:50</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 42400) {
            stationCursor = trainDb.getStagesBetweenLevels(42400, 0, 22, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Central-Gummudidipoondi-Sullurpeta</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Central-Gummudidipoondi-Sullurpeta</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MAS-GPD</td><td>23 Services</td></tr><tr><td>First Train 00:15</td><td>Last Train 23:15</td></tr><tr><td>MAS-SPE</td><td>12 Services</td></tr><tr><td>First Train 04:25</td><td>Last Train 20:35</td></tr></table>";
            serviceSummary += "<table><tr><td>GPD-MAS</td><td>35 Services</td></tr><tr><td>First Train 02:45</td><td>Last Train 22:20</td></tr><tr><td>SPE-MAS</td><td>11 Services</td></tr><tr><td>First Train 05:40</td><td>Last Train 21:40</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 42800) {
            stationCursor = trainDb.getStagesBetweenLevels(42800, 0, 23, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Gummudidipoondi-Sullurpeta</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    int distance = stationCursor.getInt(2);
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Beach-Gummudidipoondi-Sullurpeta</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MSB-GPD</td><td>4 Services</td></tr><tr><td>First Train 09:35</td><td>Last Train 19:50</td></tr><tr><td>MSB-SPE</td><td>1 Service</td></tr><tr><td>First Train 14:40</td><td></td></tr></table>";
            serviceSummary += "<table><tr><td>GPD-MSB</td><td>4 Services</td></tr><tr><td>First Train 08:10</td><td>Last Train 20:15</td></tr><tr><td>SPE-MSB</td><td>1 Service</td></tr><tr><td>First Train 07:25</td><td></td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 43100) {
            stationCursor = trainDb.getStagesBetweenLevels(43100, 0, 17, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Central-Pattabiram E Depot(Military Siding)</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Central-Pattabiram E Depot(Military Siding)</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MAS-PRES</td><td>13 Services</td></tr><tr><td>First Train 04:15</td><td>Last Train 22:30</td></tr></table>";
            serviceSummary += "<table><tr><td>PRES-MAS</td><td>15 Services</td></tr><tr><td>First Train 03:20</td><td>Last Train 22:35</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 43500) {
            stationCursor = trainDb.getStagesBetweenLevels(43500, 0, 31, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Central-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Central-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MAS-AVD</td><td>16 Services</td></tr><tr><td>First Train 00:15</td><td>Last Train 23:25</td></tr><tr><td>MAS-TRL</td><td>29 Services</td></tr><tr><td>First Train 03:40</td><td>Last Train 23:40</td></tr><tr><td>MAS-AJJ</td><td>19 Services</td></tr><tr><td>First Train 05:30</td><td>Last Train 22:45</td></tr><tr><td>MAS-TRT</td><td>10 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 20:15</td></tr></table>";
            serviceSummary += "<table><tr><td>AVD-MAS</td><td>90 Services</td></tr><tr><td>First Train 03:36</td><td>Last Train 23:08</td></tr><tr><td>TRL-MAS</td><td>62 Services</td></tr><tr><td>First Train 03:50</td><td>Last Train 22:40</td></tr><tr><td>AJJ-MAS</td><td>30 Services</td></tr><tr><td>First Train 03:45</td><td>Last Train 22:05</td></tr><tr><td>TRT-MAS</td><td>11 Services</td></tr><tr><td>First Train 05:40</td><td>Last Train 21:40</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 43750) {
            stationCursor = trainDb.getStagesBetweenLevels(43750, 0, 18, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Pattabiram E Depot(Military Siding)</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Beach-Pattabiram E Depot(Military Siding)</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MAS-PRES</td><td>4 Services</td></tr><tr><td>First Train 09:05</td><td>Last Train 17:22</td></tr></table>";
            serviceSummary += "<table><tr><td>PRES-MAS</td><td>2 Services</td></tr><tr><td>First Train 08:40</td><td>Last Train 20:35</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 43820) {
            stationCursor = trainDb.getStagesBetweenLevels(43820, 0, 33, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Beach-Avadi-Thiruvallur-Arakkonam-Tiruttani</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MSB-AVD</td><td>7 Services</td></tr><tr><td>First Train 07:10</td><td>Last Train 21:45</td></tr><tr><td>MSB-TRL</td><td>9 Services</td></tr><tr><td>First Train 05:30</td><td>Last Train 18:20</td></tr><tr><td>MSB-AJJ</td><td>4 Services</td></tr><tr><td>First Train 01:20</td><td>Last Train 18:05</td></tr><tr><td>MSB-TRT</td><td>2 Services</td></tr><tr><td>First Train 12:10</td><td>Last Train 18:20</td></tr><tr><td>MSB-Vellore Cont.</td><td>1 Service</td></tr><tr><td>First Train 18:00</td><td></td></tr></table>";
            serviceSummary += "<table><tr><td>AVD-MSB</td><td>23 Services</td></tr><tr><td>First Train 04:10</td><td>Last Train 20:51</td></tr><tr><td>TRL-MSB</td><td>11 Services</td></tr><tr><td>First Train 04:35</td><td>Last Train 19:45</td></tr><tr><td>AJJ-MSB</td><td>6 Services</td></tr><tr><td>First Train 04:00</td><td>Last Train 16:20</td></tr><tr><td>TRT-MSB</td><td>1 Service</td></tr><tr><td>First Train 06:00</td><td>Last Train 21:40</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 99998) {
            stationCursor = trainDb.getStagesBetweenLevels(99998, 0, 33, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Ponneri-Avadi-Thiruvallur</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Ponneri-Avadi-Thiruvallur</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>PON-TRL</td><td>1 Service</td></tr><tr><td>First Train 15:40</td><td></td></tr><tr><td>ENR-TRL</td><td>1 Service</td></tr><tr><td>First Train 06:43</td><td></td></tr></table>";
            serviceSummary += "<table><tr><td>TRL-PON</td><td>1 Service</td></tr><tr><td>First Train 05:25</td><td></td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 99999) {
            stationCursor = trainDb.getStagesBetweenLevels(99999, 0, 5, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Chennai Beach-Chennai Central</b></center></div><br/>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr align='center'><td>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Chennai Beach-Chennai Central</b></center></div>";
            serviceSummary += "<div><b>All Days</b></div><table><tr><td>MSB-MAS</td><td>1 Service</td></tr><tr><td>First Train 16:45</td><td></td></tr></table>";

        } else if (trainNumber == 45000) {
            stationCursor = trainDb.getStagesBetweenLevels(45000, 0, 9, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Koyambedu-St Thomas Mount</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Koyambedu-Alandur</b></center></div>";
            serviceSummary += "<div><b>Week Days</b></div><table><tr><td>Koyambedu-St Thomas Mount</td><td>97 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<table><tr><td>St Thomas Mount-Koyambedu</td><td>99 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:20</td></tr></table>";
            serviceSummary += "<div><b>Sundays</b></div><table><tr><td>Koyambedu-St Thomas Mount</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<table><tr><td>St Thomas Mount-Koyambedu</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:20</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 46000) {
            stationCursor = trainDb.getStagesBetweenLevels(46000, 0, 7, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Little Mount-Airport</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Little Mount-Airport</b></center></div>";
            serviceSummary += "<div><b>Week Days</b></div><table><tr><td>Little Mount-Airport</td><td>97 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<table><tr><td>Airport-Little Mount</td><td>99 Services</td></tr><tr><td>First Train 06:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<div><b>Sundays</b></div><table><tr><td>Little Mount-Airport</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "<table><tr><td>Airport-Little Mount</td><td>85 Services</td></tr><tr><td>First Train 08:00</td><td>Last Train 22:00</td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 42750) {
            stationCursor = trainDb.getStagesBetweenLevels(42750, 0, 38, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Sullurpeta-Velacheri</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Sullurpeta-Velacheri</b></center></div>";
            serviceSummary += "<div><b>Week Days</b></div><table><tr><td>Sullurpeta-Velacheri</td><td>1 Service</td></tr><tr><td>First Train 7:25</td><td></td></tr><tr><td>Ponneri-Velacheri</td><td>1 Service</td></tr><tr><td>First Train 7:10</td><td></td></tr></table>";
            serviceSummary += "</table></body></html>";

        } else if (trainNumber == 49000) {
            stationCursor = trainDb.getStagesBetweenLevels(49000, 0, 47, "ASC");
            stationCursor.moveToFirst();
            html += "<div><center><b>Tiruthani-Velacheri</b></center></div>";
            html += "<table style='width:100%;white-space:nowrap;' border=0 CELLPADDING=3 CELLSPACING=1><tr align='center'><th>#</th><th>Station</th><th>Kms.</th><th>Hrs.</th></tr>";
            int index = 0;
            do {
                try {
                    int timeValue = stationCursor.getInt(3);
                    int hours = timeValue / 100;
                    int minutes = timeValue % 100;
                    int level = stationCursor.getInt(4);
                    int distance = stationCursor.getInt(2);
                    stationNames[index] = stationCursor.getString(1);
                    index++;
                    String hh = String.format("%02d", hours);
                    String mm = String.format("%02d", minutes);
                    html += "<tr><td align='center'>" + level + "</td><td>" + stationCursor.getString(1) + "</td><td>" + distance + "</td><td>" + hh + ":" + mm + "</td></tr>";
                } catch (Exception ex) { /* ignore */ }
            } while (stationCursor.moveToNext());
            html += "</table></body></html>";
            stationCursor.close();
            serviceSummary += "<div><center><b>Tiruthani-Velacheri</b></center></div>";
            serviceSummary += "<div><b>Week Days</b></div><table><tr><td>Avadi-Velacheri</td><td>1 Service</td></tr><tr><td>First Train 7:40</td><td></td></tr><tr><td>Arakkonam-Velacheri</td><td>1 Ladies Special Service</td></tr><tr><td>First Train 7:00</td><td></td></tr></table>";
            serviceSummary += "<table><tr><td>Velacheri-Avadi</td><td>2 Services</td></tr><tr><td>First Train 19:30</td><td></td></tr><tr><td>Velacheri-Arakkonam</td><td>1 Ladies Special Service</td></tr><tr><td>First Train 17:15</td><td></td></tr><tr><td>Velacheri-Tiruthani</td><td>1 Service</td></tr><tr><td>First Train 11:20</td><td></td></tr></table>";
            serviceSummary += "</table></body></html>";
        }

        // Only an unmatched trainNumber leaves html at its opening tags. Every matched branch has
        // already closed the page, so this check adds the closing tags only in that case.
        if (html.equals("<html><body>"))
            html += "</body></html>";
        return html;
    }

    /**
     * Returns the column-0 values of the places inside the box from (lat1, lng1) to (lat2, lng2),
     * upper-cased and trimmed, in database order and with duplicates kept. Callers such as
     * findTrains and getStageRoutes remove duplicates, blanks and the centre stage themselves.
     */
    public ArrayList<String> queryStationNames(GeoPointDatabase db, int lat1, int lng1, int lat2, int lng2) {
        ArrayList<String> names = new ArrayList<>();
        try {
            Cursor cursor = db.findPlaceIdsInArea(lat1, lng1, lat2, lng2);
            cursor.moveToFirst();
            // A row that fails to read is skipped. An empty result fails on its single read inside
            // the try and returns an empty list.
            if (cursor != null) {
                do {
                    try {
                        names.add(cursor.getString(0).toUpperCase().trim());
                    } catch (Exception ex) { /* ignore */ }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) { /* ignore */ }
        // The database passed in is closed on every path, including after a failed lookup, because
        // this call sits outside both try blocks.
        db.close();
        return names;
    }

// Route finding for journeys that change lines: pairs the lines of two stations,
// looks up connecting trains, and builds the trips.
    public static String[] entries = new String[50];
    private String text;

    /**
     * For every pairing of a line code at the origin with one at the destination, this picks an
     * interchange, the two line names, the direction texts and line ids. It then appends a RouteStop
     * header followed by the Trips found for it. The returned list mixes RouteStop, Trip and
     * NameValuePair objects, so readers must check the type of each entry.
     */
    public ArrayList<Object> findRoutes(String from, String to, int timeInput) {
        ArrayList<Object> foundRoutes = new ArrayList<Object>();

        // getLineTables throws for a station with no line rows. That call is outside every try
        // here, so the exception leaves this method.
        ArrayList<String> fromLines = getLineTables(from);
        ArrayList<String> toLines = getLineTables(to);
        // These values live outside both loops, so a pairing branch that leaves one unset keeps
        // the value from the previous pairing. The final else resets only the two id fields.
        String secondLegStart = "", beachLineNames = "", lineNames = "";
        String firstLegEnd = "";
        String directions = "", beachDirections = "";
        int lineIds = 0, beachLineIds = 0;

        // Each origin line is tried against each destination line. Every pairing with a known
        // interchange adds its own header and trips, so a station pair served by several lines can
        // give several routes.
        for (String fromLine : fromLines) {
            for (String toLine : toLines) {
                // Line codes are compared ignoring case. Each branch fills the change stations and
                // texts for one ordered pair of lines, and the reverse pair has its own branch.
                if (fromLine.compareToIgnoreCase("MSB_TML") == 0 && toLine.compareToIgnoreCase("MSB_VLY") == 0) {
                    // Each route string holds two parts split by '#': the first leg's line, then
                    // the second leg's line. beachLineNames describes the alternative through
                    // Chennai Beach and is only read when beachLineIds is non-zero.
                    beachLineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Velachery Line";
                    directions = "Towards Beach#Towards Velacherry";
                    // firstLegEnd is the station where the first leg ends and secondLegStart the
                    // station where the second leg starts. Both are passed to findJourneys as the
                    // train lookup codes.
                    firstLegEnd = "park";
                    lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Velachery Line";
                    secondLegStart = "ParkTown";
                    // lineIds packs the ids of the two legs' lines for the header of the route via
                    // firstLegEnd, and beachLineIds those of the Chennai Beach alternative, which
                    // is not built when beachLineIds is 0.
                    lineIds = 1070041000;
                    beachLineIds = 1070041000;
                    beachDirections = "Towards Beach#Towards Velacherry";

                } else if (fromLine.compareToIgnoreCase("MSB_TML") == 0 && toLine.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    beachLineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Gummidipoondi Line";
                    directions = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    firstLegEnd = "park";
                    lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Central - Gummidipoondi Line";
                    // In this pairing the first leg ends at park and the second starts at central,
                    // so findJourneys searches the two legs from different stations.
                    secondLegStart = "central";
                    lineIds = 1070042400;
                    beachLineIds = 1070042800;
                    beachDirections = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                } else if (fromLine.compareToIgnoreCase("MSB_TML") == 0 && toLine.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    // Only the line ids differ between these two branches; the route and direction
                    // texts are identical.
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        beachLineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        directions = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firstLegEnd = "park";
                        lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secondLegStart = "central";
                        lineIds = 1070043100;
                        beachLineIds = 1070043750;
                        beachDirections = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    } else {
                        beachLineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        directions = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firstLegEnd = "park";
                        lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secondLegStart = "central";
                        lineIds = 1070043500;
                        beachLineIds = 1070043820;
                        beachDirections = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    }
                } else if (fromLine.compareToIgnoreCase("MSB_VLY") == 0 && toLine.compareToIgnoreCase("MSB_TML") == 0) {
                    beachLineNames = "Chennai Beach - Velachery Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    directions = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                    firstLegEnd = "ParkTown";
                    lineNames = "Chennai Beach - Velachery Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    secondLegStart = "park";
                    lineIds = 1100040700;
                    beachLineIds = 1100040700;
                    beachDirections = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";

                } else if (fromLine.compareToIgnoreCase("MSB_VLY") == 0 && toLine.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    beachLineNames = "Chennai Beach - Velachery Line#Chennai Beach - Gummidipoondi Line";
                    directions = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    firstLegEnd = "ParkTown";
                    lineNames = "Chennai Beach - Velachery Line#Chennai Central - Gummidipoondi Line";
                    secondLegStart = "central";
                    lineIds = 1100042400;
                    beachLineIds = 1100042800;
                    beachDirections = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                } else if (fromLine.compareToIgnoreCase("MSB_VLY") == 0 && toLine.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        beachLineNames = "Chennai Beach - Velachery Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        directions = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firstLegEnd = "ParkTown";
                        lineNames = "Chennai Beach - Velachery Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secondLegStart = "central";
                        lineIds = 1100043100;
                        beachLineIds = 1100043750;
                        beachDirections = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    } else {
                        beachLineNames = "Chennai Beach - Velachery Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        directions = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firstLegEnd = "ParkTown";
                        lineNames = "Chennai Beach - Velachery Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secondLegStart = "central";
                        lineIds = 1100043500;
                        beachLineIds = 1100043820;
                        beachDirections = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    }
                } else if (fromLine.compareToIgnoreCase("MASMSB_SLR") == 0 && toLine.compareToIgnoreCase("MSB_TML") == 0) {
                    beachLineNames = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    directions = "Towards Central#Towards Tambaram, Chengalpattu, Thirumalpur";
                    firstLegEnd = "central";
                    lineNames = "Chennai Central - Gummidipoondi Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    secondLegStart = "park";
                    lineIds = 1240040700;
                    beachLineIds = 1280040700;
                    beachDirections = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                } else if (fromLine.compareToIgnoreCase("MASMSB_SLR") == 0 && toLine.compareToIgnoreCase("MSB_VLY") == 0) {
                    beachLineNames = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Velachery Line";
                    directions = "Towards Central#Towards Velacherry";
                    firstLegEnd = "central";
                    lineNames = "Chennai Central - Gummidipoondi Line#Chennai Beach - Velachery Line";
                    secondLegStart = "ParkTown";
                    lineIds = 1240041000;
                    beachLineIds = 1280041000;
                    beachDirections = "Towards Beach#Towards Velacherry";
                } else if (fromLine.compareToIgnoreCase("MASMSB_SLR") == 0 && toLine.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        beachLineNames = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        directions = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Gummidipoondi Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        // Here both legs meet at central, so firstLegEnd and secondLegStart hold
                        // the same code.
                        secondLegStart = "central";
                        lineIds = 1240043100;
                        beachLineIds = 1280043750;
                        beachDirections = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    } else {
                        beachLineNames = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        directions = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Gummidipoondi Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secondLegStart = "central";
                        lineIds = 1240043500;
                        beachLineIds = 1280043820;
                        beachDirections = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    }
                } else if (fromLine.compareToIgnoreCase("MASMSB_TRT") == 0 && toLine.compareToIgnoreCase("MSB_TML") == 0) {
                    // Only the line ids depend on whether the origin is EDepotPattabiram; every text
                    // value is the same in both branches.
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        beachLineNames = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        directions = "Towards Central#Towards Tambaram, Chengalpattu, Thirumalpur";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        secondLegStart = "park";
                        lineIds = 1310040700;
                        beachLineIds = 1375040700;
                        beachDirections = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                    } else {
                        beachLineNames = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        directions = "Towards Central#Towards Tambaram, Chengalpattu, Thirumalpur";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        secondLegStart = "park";
                        lineIds = 1350040700;
                        beachLineIds = 1382040700;
                        beachDirections = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                    }
                } else if (fromLine.compareToIgnoreCase("MASMSB_TRT") == 0 && toLine.compareToIgnoreCase("MSB_VLY") == 0) {
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        beachLineNames = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        directions = "Towards Central#Towards Velacherry";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        secondLegStart = "ParkTown";
                        lineIds = 1310041000;
                        beachLineIds = 1375041000;
                        beachDirections = "Towards Beach#Towards Velacherry";
                    } else {
                        beachLineNames = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        directions = "Towards Central#Towards Velacherry";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        secondLegStart = "ParkTown";
                        lineIds = 1350041000;
                        beachLineIds = 1382041000;
                        beachDirections = "Towards Beach#Towards Velacherry";
                    }


                } else if (fromLine.compareToIgnoreCase("MASMSB_TRT") == 0 && toLine.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        beachLineNames = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Gummidipoondi Line";
                        directions = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Central - Gummidipoondi Line";
                        secondLegStart = "central";
                        lineIds = 1310042400;
                        beachLineIds = 1375042800;
                        beachDirections = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    } else {
                        beachLineNames = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Gummidipoondi Line";
                        directions = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                        firstLegEnd = "central";
                        lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Central - Gummidipoondi Line";
                        secondLegStart = "central";
                        lineIds = 1350042400;
                        beachLineIds = 1382042800;
                        beachDirections = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    }


                } else if (fromLine.compareToIgnoreCase("MASMSB_TRT") == 0 && toLine.compareToIgnoreCase("KYMBD_AIR") == 0) {

                    // beachLineIds is 0 for this pairing, so beachLineNames and beachDirections
                    // are never read here.
                    lineNames = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Central - Airport Line";
                    directions = "Towards Central#Towards  Airport";
                    firstLegEnd = "central";
                    secondLegStart = "CentralMetro";
                    // Only lineIds depends on the origin in this branch; there is no second
                    // alternative through Chennai Beach.
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        lineIds = 1310045500;
                    } else {
                        lineIds = 1350045500;
                    }
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("KYMBD_AIR") == 0 && toLine.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    beachDirections = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    lineNames = "Central - Airport Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                    directions = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    firstLegEnd = "CentralMetro";
                    secondLegStart = "central";
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        lineIds = 1550043100;
                    } else {
                        lineIds = 1550043500;
                    }
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("MASMSB_SLR") == 0 && toLine.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    beachLineNames = "Chennai Beach - Gummidipoondi Line#Central - Airport Metro Line";
                    directions = "Towards Central#Towards Airport";
                    firstLegEnd = "central";
                    lineNames = "Chennai Central - Gummidipoondi Line#Cental - Airport Metro Line";
                    secondLegStart = "CentralMetro";
                    lineIds = 1240045500;
                    beachLineIds = 1280045500;
                    beachDirections = "Towards Beach#Towards Airport";

                } else if (fromLine.compareToIgnoreCase("KYMBD_AIR") == 0 && toLine.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    beachLineNames = "Central - Airport Metro Line#Chennai Beach - Gummidipoondi Line";
                    directions = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                    firstLegEnd = "CentralMetro";
                    lineNames = "Central - Airport Line#Chennai Central - Gummidipoondi Line";
                    secondLegStart = "central";
                    lineIds = 1550042400;
                    beachLineIds = 1550042800;
                    beachDirections = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                } else if (fromLine.compareToIgnoreCase("KYMBD_AIR") == 0 && toLine.compareToIgnoreCase("MSB_VLY") == 0) {
                    beachLineNames = "Central - Airport Metro Line#Chennai Beach - Velachery Line";
                    directions = "Towards Central#Towards Velacherry";
                    firstLegEnd = "CentralMetro";
                    lineNames = "Central - Airport Line#Chennai Beach - Velachery Line";
                    secondLegStart = "ParkTown";
                    lineIds = 1550041000;
                    beachLineIds = 0;
                    beachDirections = "Towards Central#Towards Velacherry";

                } else if (fromLine.compareToIgnoreCase("MSB_VLY") == 0 && toLine.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    beachLineNames = "Chennai Beach - Velachery Line#Central - Airport Line";
                    directions = "Towards Beach#Towards Central";
                    firstLegEnd = "ParkTown";
                    lineNames = "Chennai Beach - Velachery Line#Central - Airport Line";
                    secondLegStart = "CentralMetro";
                    lineIds = 1100045500;
                    beachLineIds = 0;
                    beachDirections = "Towards Beach#Towards Central";

                } else if (fromLine.compareToIgnoreCase("MSB_TML") == 0 && toLine.compareToIgnoreCase("KYMBD_ALNDR") == 0) {
                    lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Shenoy Nagar - St Thomas Mount Metro Line";
                    directions = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Shenoy Nagar";
                    // String.matches needs the whole origin to equal one alternative, ignoring
                    // case because of (?i). An origin in this list gets the direction towards
                    // Beach for its first leg.
                    if (from.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        directions = "Towards Beach#Towards Shenoy Nagar";
                    }
                    // The change joins two differently spelt codes, Stthomasmount on the train
                    // line and StThomasMt on the metro. findJourneys passes them to separate
                    // findTrains calls.
                    firstLegEnd = "Stthomasmount";
                    secondLegStart = "StThomasMt";
                    lineIds = 1070045000;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("KYMBD_ALNDR") == 0 && toLine.compareToIgnoreCase("MSB_TML") == 0) {
                    lineNames = "Shenoy Nagar - St Thomas Mount Metro Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    directions = "Towards St Thomas Mount#Towards Beach";
                    if (to.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        directions = "Towards St Thomas Mount#Towards Tambaram, Chengalpattu, Thirumalpur";
                    }
                    firstLegEnd = "StThomasMt";
                    secondLegStart = "Stthomasmount";
                    lineIds = 1500040700;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("KYMBD_ALNDR") == 0 && toLine.compareToIgnoreCase("LITL_AIR") == 0) {
                    lineNames = "Shenoy Nagar - St Thomas Mount Metro Line#AG DMS Metro - Airport Metro Line";
                    // directions is built in two steps: the first-leg direction here, then "#" and
                    // the second-leg direction appended below. Both steps are needed for the
                    // two-part layout.
                    directions = "Towards St Thomas Mount";
                    if (from.compareToIgnoreCase("StThomasMt") == 0) {
                        directions = "Towards Shenoy Nagar";
                    }
                    secondLegStart = "Alandur";
                    // The six listed metro stations give the second leg the AG DMS Metro
                    // direction; any other destination gets the Airport direction.
                    if (to.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        directions = directions + "#Towards AG DMS Metro";
                    } else {
                        directions = directions + "#Towards Airport";
                    }
                    firstLegEnd = "Alandur";
                    lineIds = 1500046000;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("LITL_AIR") == 0 && toLine.compareToIgnoreCase("KYMBD_ALNDR") == 0) {
                    lineNames = "AG DMS Metro - Airport Metro Line#Shenoy Nagar - St Thomas Mount Metro Line";
                    directions = "Towards AG DMS Metro";
                    if (from.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        directions = "Towards Airport";
                    }
                    secondLegStart = "Alandur";
                    if (to.compareToIgnoreCase("StThomasMt") == 0) {
                        directions = directions + "#Towards St Thomas Mount";
                    } else {
                        directions = directions + "#Towards Shenoy Nagar";
                    }
                    firstLegEnd = "Alandur";
                    lineIds = 1600045000;
                    beachLineIds = 0;

                } else if (fromLine.compareToIgnoreCase("MSB_TML") == 0 && toLine.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Central - Airport Metro Line";
                    // The origin decides the change point. Stations in this list, and any origin
                    // not matched below, change at St Thomas Mount. Beach, fort and park change
                    // from park to the Central metro, and Egmore, Chetpet and Nungambakkam change
                    // at Egmore.
                    if (from.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        directions = "Towards Beach#Towards Central";
                        firstLegEnd = "Stthomasmount";
                        secondLegStart = "StThomasMt";
                    } else if (from.matches("(?i)beach|fort|park")) {
                        directions = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Central";
                        firstLegEnd = "park";
                        secondLegStart = "CentralMetro";
                    } else if (from.matches("(?i)Egmore|Chetpet|Nungambakkam")) {
                        directions = "Towards Beach#Towards Central";
                        firstLegEnd = "Egmore";
                        secondLegStart = "EgmoreMetro";
                    } else {
                        directions = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Central";
                        firstLegEnd = "Stthomasmount";
                        secondLegStart = "StThomasMt";
                    }

                    lineIds = 1070045500;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("KYMBD_AIR") == 0 && toLine.compareToIgnoreCase("MSB_TML") == 0) {
                    lineNames = "Central - Airport Metro Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    directions = "Towards St Thomas Mount#Towards Beach";
                    if (to.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        directions = "Towards Airport#Towards Tambaram, Chengalpattu, Thirumalpur";
                    }
                    firstLegEnd = "StThomasMt";
                    secondLegStart = "Stthomasmount";
                    lineIds = 1550040700;
                    beachLineIds = 0;

                } else if (fromLine.compareToIgnoreCase("KYMBD_AIR") == 0 && toLine.compareToIgnoreCase("LITL_AIR") == 0) {
                    lineNames = "Central - Airport Metro Line#Little Mount - Airport Metro Line";
                    directions = "Towards Airport";
                    // Only an origin equal to Airport, ignoring case, turns the first leg towards
                    // Central.
                    if (from.compareToIgnoreCase("Airport") == 0) {
                        directions = "Towards Central";
                    }
                    secondLegStart = "Alandur";
                    if (to.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        directions = directions + "#Towards AG DMS Metro";
                    } else {
                        directions = directions + "#Towards Airport";
                    }
                    firstLegEnd = "Alandur";
                    lineIds = 1550046000;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("LITL_AIR") == 0 && toLine.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    lineNames = "AG DMS Metro - Airport Metro Line#Central - Airport Metro Line";
                    directions = "Towards AG DMS Metro";
                    if (from.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        directions = "Towards Airport";
                    }
                    secondLegStart = "Alandur";
                    // A destination equal to StThomasMt gives the second leg the Airport
                    // direction; any other destination gets Central.
                    if (to.compareToIgnoreCase("StThomasMt") == 0) {
                        directions = directions + "#Towards Airport";
                    } else {
                        directions = directions + "#Towards Central";
                    }
                    firstLegEnd = "Alandur";
                    lineIds = 1600045500;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("MSB_TML") == 0 && toLine.compareToIgnoreCase("LITL_AIR") == 0) {
                    lineNames = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Little Mount - Airport Metro Line";
                    if (from.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        // For the second leg, Alandur, Nanganallur, MeenambakkamMetro and Airport
                        // head towards Airport, and every other destination towards AG DMS Metro.
                        // The change is at Guindy in every case.
                        if (to.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            directions = "Towards Beach#Towards Airport";
                        } else {
                            directions = "Towards Beach#Towards AG DMS Metro";
                        }
                    } else {
                        if (to.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            directions = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Airport";
                        } else {
                            directions = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards AG DMS Metro";
                        }
                    }

                    // Guindy on the train line and GuindyMetro on the metro form the change for
                    // this pairing and for its reverse below.
                    firstLegEnd = "Guindy";
                    secondLegStart = "GuindyMetro";
                    lineIds = 1070046000;
                    beachLineIds = 0;


                } else if (fromLine.compareToIgnoreCase("LITL_AIR") == 0 && toLine.compareToIgnoreCase("MSB_TML") == 0) {
                    lineNames = "Little Mount - Airport Metro Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    directions = "Towards Airport#Towards Tambaram, Chengalpattu, Thirumalpur";
                    // When the destination is in this list but the origin is not, directions keeps
                    // the value set just above.
                    if (to.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        if (from.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            directions = "Towards AG DMS Metro#Towards Tambaram, Chengalpattu, Thirumalpur";
                        }
                    } else {
                        if (from.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            directions = "Towards AG DMS Metro#Towards Beach";
                        } else {
                            directions = "Towards Airport#Towards Beach";
                        }
                    }

                    firstLegEnd = "GuindyMetro";
                    secondLegStart = "Guindy";
                    lineIds = 1600040700;
                    beachLineIds = 0;


                } else {
                    // no known interchange: no route is built for this pairing
                    lineIds = 0;
                    beachLineIds = 0;
                    continue;
                }
                // Any failure while building or searching one pairing is swallowed, and the loops
                // go on with the next pairing.
                try {
                    // The header joins the legs as "origin#change" and "change#destination", using
                    // the text from StationNames.getDisplayName. Its code holds the two-part
                    // direction text, its name is "i" and its route code is lineIds.
                    RouteStop header = new RouteStop(StationNames.getDisplayName(from).trim() + "#" + StationNames.getDisplayName(firstLegEnd).trim(), StationNames.getDisplayName(secondLegStart).trim() + "#" + StationNames.getDisplayName(to).trim(), lineNames);
                    header.setCode(directions);
                    header.setName("i");
                    header.setRouteCode(lineIds);
                    // Trips are searched before the header is added, and the header goes in only
                    // with at least one trip, so no empty route group reaches the list.
                    ArrayList<Trip> journeys = findJourneys(from, to, firstLegEnd, secondLegStart, timeInput);
                    if (journeys.size() != 0) {
                        foundRoutes.add(header);
                        foundRoutes.addAll(journeys);
                    }
                    // Pairings with beachLineIds 0 move on here, so they never add the not-found
                    // entry below.
                    if (beachLineIds == 0) {
                        continue;
                    }
                    // alternative journey changing at Chennai Beach
                    RouteStop beachHeader = new RouteStop(StationNames.getDisplayName(from).trim() + "#" + StationNames.getDisplayName("beach").trim(), StationNames.getDisplayName("beach").trim() + "#" + StationNames.getDisplayName(to).trim(), beachLineNames);
                    beachHeader.setCode(beachDirections);
                    beachHeader.setName("i");
                    beachHeader.setRouteCode(beachLineIds);
                    // Both legs use "beach" as the lookup code, so the change is made at Chennai
                    // Beach rather than at firstLegEnd/secondLegStart.
                    ArrayList<Trip> beachJourneys = findJourneys(from, to, "beach", "beach", timeInput);
                    if (beachJourneys.size() != 0) {
                        foundRoutes.add(beachHeader);
                        foundRoutes.addAll(beachJourneys);
                    } else if (foundRoutes.size() == 0) {
                        // Added only when this beach search is empty and no pairing has added
                        // anything yet. getTimings adds its own not-found entry when the whole
                        // list comes back empty.
                        foundRoutes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
                    }

                } catch (Exception e) {

                }


            }
        }


        // The list keeps pairing order, with each header followed directly by its trips.
        return foundRoutes;
    }

    /**
     * Builds two-leg trips. For each train from the origin to firstLegEnd leaving within two hours
     * of timeInput, it looks for connections from secondLegStart in the hour after that train
     * arrives. A trip is kept only when the first connection leaves no more than 20 minutes after
     * arrival. Each findTrains call rewrites stationNames, nearbyStations, direction and the band
     * texts, so afterwards they describe the last leg searched.
     */
    public ArrayList<Trip> findJourneys(String from, String to, String firstLegEnd, String secondLegStart, int timeInput) {
        ArrayList<Trip> foundJourneys = new ArrayList<>();
        Trip trip = null;
        // timeInput is HHMM, so adding 200 widens the window by two hours: 930 gives 930 to 1130.
        // The sum does not wrap at midnight, so from 2300 the upper bound is 2500.
        List<TrainTiming> firstTrains = findTrains(from, firstLegEnd, timeInput, timeInput + 200);
        for (TrainTiming firstTrain : firstTrains) {
            String arrival = firstTrain.getArrivalTime();
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            Date time = new Date();
            try {
                // Only hours and minutes are parsed. A string that does not parse leaves time at
                // the moment it was created.
                time = timeFormat.parse(arrival);
            } catch (Exception e) {
            }
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(time);
            // Turns the parsed arrival back into HHMM, so "10:45" becomes 1045 for the next
            // search.
            int arrivalTime = startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE);
            timeFormat.format(startCal.getTime());

            // Connections are searched from the arrival minute to one hour later in HHMM terms:
            // 1045 gives 1045 to 1145.
            List<TrainTiming> secondTrains = findTrains(secondLegStart, to, arrivalTime, arrivalTime + 100);
            int changeTime = 20;
            // Calendar arithmetic carries minutes into hours, so an arrival of 10:50 plus 20
            // minutes gives latestDeparture 1110, not 1070. It also wraps past midnight, so 23:50
            // gives 10.
            startCal.add(Calendar.MINUTE, changeTime);

            int latestDeparture = startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE);

            // secondTrain starts with fixed values and is replaced only when the first candidate
            // qualifies. A trip is kept only in that case, because empty or invalid candidate
            // lists are rejected below.
            TrainTiming secondTrain = new TrainTiming(112, 0, "check", "end", 10, 10, "MAS", "S", "00:00", "12:12", "Perambur", 10, 0);
            String laterTrains = "";
            boolean valid = true;
            int k = 0;
            // Only the first candidate is tested against the change allowance. Every later
            // candidate's getStartTime text is collected for the "Next at" line, separated by
            // spaces with a trailing space.
            for (TrainTiming candidate : secondTrains) {

                if (k == 0) {
                    try {
                        // If the candidate's start time fails to parse, time keeps its previous
                        // value, normally the first train's arrival, and that time is compared
                        // instead.
                        time = timeFormat.parse(candidate.getStartTime());
                    } catch (Exception e) {
                    }
                    startCal.setTime(time);
                    if (startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE) <= latestDeparture) {
                        secondTrain = candidate;
                    } else {
                        valid = false;
                    }

                } else {
                    laterTrains += candidate.getStartTime() + " ";
                }
                k++;
            }
            StationNames.getDisplayName(firstLegEnd).trim().length();
            StationNames.getDisplayName(secondLegStart).trim().length();

            String firstLegEndName = StationNames.getDisplayName(firstLegEnd).trim();

            String secondLegStartName = StationNames.getDisplayName(secondLegStart).trim();

            // The trip records both trains, the display names of both change stations and the
            // "Next at" list of later connections.
            trip = new Trip(from, to, firstLegEndName, secondLegStartName, firstTrain, secondTrain, "Next at " + laterTrains);
            // A trip needs at least one connection, and the first one must fall within the 20
            // minute allowance; later connections alone never qualify it.
            if (secondTrains.size() != 0 && valid == true) {
                foundJourneys.add(trip);
            }

        }
        return foundJourneys;
    }


	/**
	 * Finds direct trains between two stations over every route the train database lists for them.
	 * It returns a TrainTiming for each train departing between timeAfter and timeBefore, both
	 * HHMM and inclusive. It also rebuilds direction with every route's timetable by hour,
	 * htmlSummary with the upcoming trains, stationNames with the first route's stops and
	 * nearbyStations with stations near both ends.
	 */
	public List<TrainTiming> findTrains(String fromStation, String toStation,int timeAfter,int timeBefore) {
		count=3;
		// the summary row is left out only when no direct route was found
		boolean noDirectTrain = false;
		// distance, duration and stopCount keep the last route's values after the loop and feed
		// the totals line. lastIndex starts at 100, an hour no departure can have, so the first
		// train always opens an hour group.
		int distance =0, duration =0, stopCount=0, stagesCollected = 0, lastIndex=100;
		int tripHours = 0, tripMins = 0;
		String lineTable ="";
		int hrsS=0, minsS=0, hrsE=0, minsE = 0;
		ArrayList<TrainTiming> trainTiming =  new  ArrayList<TrainTiming>();
		GeoPointDatabase gdbhelper = GeoPointDatabase.getInstance(appContext);
		TrainDatabase dbhelper = TrainDatabase.getInstance(appContext);
    	
		String routeId = "";
    	String[] message =new String[2];
    	// Both texts are reset to a blank, so a failed search leaves no earlier route's band
    	// behind; a completed search sets fixed train texts after the route loop.
    	frequencyLabel = " ";
    	tripTimeText = " ";
    	for(int j=0 ; j< 50 ;j++)
    	{
    		stationNames[j] = null;
    	}
    	
    	for(int j=0 ; j< 50 ;j++)
    	{
    		nearbyStations[j] = null;
    	}
    	
		String fromName = fromStation.trim();
		String toName = toStation.trim();
		// The page defines showToast, which calls app.makeToast. Each train button below calls it
		// with the train number, so the page's host must provide an object named app.
		message[0] = "<html><head>\t<script type='text/javascript'>function showToast(message){app.makeToast(message, 10); return false;}</script></head><body>";
		message[0] = message[0]+"<div style='padding:5px;'><center><b>"+fromName+" - "+toName+"</b></center></div>";
		direction = "<html><body><div style='padding:5px;'><center><b>"+fromName+" - "+toName+"</b></center></div>";
		// header keeps the title, so the route body can be built on its own in message[0] and
		// stored as htmlSummary before the title and totals are put in front.
		String header = message[0];
		message[0] = "";	
		try
		{
			Cursor  routeCursor, trainCursor;
			// Route rows: column 0 is the line table, 1 the direction type, 2 the distance, 3 the
			// minutes, 4 the stop count and 5 the route id passed to getRouteStages.
			routeCursor = dbhelper.getTrainRouteBetween(fromStation.trim(), toStation.trim());
			int index = routeCursor.getColumnIndex("lvl");
			routeCursor.moveToFirst();
			if (routeCursor != null)
			{
				try
				{
					if (routeCursor.getCount() != 0)
					{
							while (true) 
							{
								lineTable = routeCursor.getString(0);
								routeId = routeCursor.getString(5);
								String dir = routeCursor.getString(1).toUpperCase().trim();
								sortOrder = "";
								// Direction D lists stages ascending and any other value
								// descending. sortOrder is static, so findRouteStop later reuses
								// the last route's order.
								if(dir.compareToIgnoreCase("D") == 0)
								{
									sortOrder = "ASC";
								}
								else
								{
									sortOrder = "DESC";
								}
								stopCount = routeCursor.getInt(4);
								// Negative stored values are turned positive, so -12 stops reads
								// as 12; the distance and minutes below get the same treatment.
								if(stopCount < 0)
								{
									stopCount = stopCount*-1;
								}
								distance = routeCursor.getInt(2);
								duration = routeCursor.getInt(3);
								if(distance < 0)
								{
									distance = distance*-1;
								}
								if(duration < 0)
								{
									duration = duration*-1;
								}
								// Minutes are split into hours and minutes: 95 gives 1 h 35 m. The
								// totals line later shows this as "01h 35m" because a 0 is put
								// before the hour.
								tripHours = duration/60;
								tripMins = duration%60;
								// The timetable query takes the station text as passed, plus this
								// route's line table and direction.
								trainCursor = dbhelper.getTimetableTrains(fromStation.trim(),toStation.trim(), lineTable, dir);
								message[0] = message[0] + "<div style='background-color:#A4A4A4; padding:5px;'><center><b>" ;
								direction = direction + "<div style='background-color:#A4A4A4; padding:5px;'><center><b>";
								String destination = "";
								// The heading names where trains on this line run for the given
								// direction. A line table not listed in this chain leaves the
								// heading empty.
								if(lineTable.trim().compareToIgnoreCase("msb_tml") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards Tambaram, Chengalpattu, Thirumalpur";
									}
									else
									{
										destination = "Towards Beach";
									}
								}
								else if(lineTable.trim().compareToIgnoreCase("msb_vly") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards Velachery";
									}
									else
									{
										destination = "Towards Beach";
									}
								}
								
								else if(lineTable.trim().compareToIgnoreCase("masmsb_trt") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
									}
									else
									{
										destination = "Towards Beach/Central";
									}
								}
								else if(lineTable.trim().compareToIgnoreCase("masmsb_slr") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards  Gummidipoondi, Sullurpeta";
									}
									else
									{
										destination = "Towards Beach/Central";
									}
								}
								else if(lineTable.trim().compareToIgnoreCase("pon_trl") == 0)
								{
									
									// pon_trl has one heading for both directions.
									destination = "Thiruvallur - Ponneri"; 
								}
								
							
								else if(lineTable.trim().compareToIgnoreCase("kymbd_alndr") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards St Thomas Mount";
									}
									else
									{
										destination = "Towards Shenoy Nagar";
									}
								}
								else if(lineTable.trim().compareToIgnoreCase("slr_vly") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards Velachery";
									}
									else
									{
										destination = "Towards Ponneri, Sullurpeta";
									}
								}
								
								else if(lineTable.trim().compareToIgnoreCase("gpd_tbm") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards Tambaram";
									}
									else
									{
										destination = "Towards Gummidipoondi";
									}
								}
								
								else if(lineTable.trim().compareToIgnoreCase("trt_vly") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
									{
										destination = "Towards Velachery";
									}
									else
									{
										destination = "Towards Avadi, Arakkonam, Tiruttani";
									}
								}
								else if(lineTable.trim().compareToIgnoreCase("kymbd_air") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
										destination = "Towards Airport";
									else
										destination = "Towards Nehru Park";
								}
								else if(lineTable.trim().compareToIgnoreCase("litl_air") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
										destination = "Towards Airport";
									else
										destination = "Towards Little Mount";
								}
								
								message[0] = message[0] + destination + "</b></center></div>";
								message[0] = message[0] + "<br/><div><center><b>UpComing Trains</b></center></div>";
								message[0] = message[0] + "<table style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";	
								direction = direction + destination + "</b></center></div>";
								direction = direction + "<div>";
								// No per-row try guards this loop. An empty timetable or a failed
								// read jumps to the outer catch, which ends the search and skips
								// the remaining routes and the stage collection.
								trainCursor.moveToFirst();
								int count = 0;
								
								direction = direction + "<table style='width:100%;'>";	
								direction = direction+"<tr><th width=20%>Train#</th><th width=20%>Dep.</th><th width=20%>Arr.</th><th width=20%>Dstn.</th><th width=20%>Type</th></tr>";
								
							
								while (true) 
								{											
									int departureTime = 0;
									int arrivalTime=0;
									
									// Timetable rows: column 0 is the departure as HHMM, 1 the
									// train number, 2 the terminus code, 3 the type and 4 the
									// arrival as HHMM. A departure of 745 is shown as 07:45.
									departureTime = trainCursor.getInt(0);
									arrivalTime = trainCursor.getInt(4);
									hrsS = departureTime / 100;
									minsS = departureTime % 100;
									hrsE = arrivalTime / 100;
									minsE = arrivalTime % 100;
									
									String hrsSS  = String.format("%02d", hrsS) ;
									String minsSS = String.format("%02d", minsS) ;
									
									String hrsEE  = String.format("%02d", hrsE) ;
									String minsEE = String.format("%02d", minsE) ;
									
									String type = trainCursor.getString(3).trim();
									// Fast, semi fast and memu fast types are coloured green, and
									// ladies red; the comparisons ignore case.
									if(type.compareToIgnoreCase("fast") == 0 || type.compareToIgnoreCase("semi fast") == 0 || type.compareToIgnoreCase("memu fast") == 0)
									{
										type = "<p style='color:green'>"+type+"</p>";
									}
									else if(type.compareToIgnoreCase("ladies") == 0)
									{
										type = "<p style='color:red'>"+type+"</p>";
									}
									// Known terminus codes, compared ignoring case, are expanded
									// to code and name; unknown codes are shown as stored.
									String terminus = trainCursor.getString(2).trim();

									if(terminus.compareToIgnoreCase("msb") == 0)
									{
										terminus = "MSB - CHENNAI BEACH";
									}
									else if(terminus.compareToIgnoreCase("mas") == 0)
									{
										terminus = "MAS - CHENNAI CENTRAL";
									}
									else if(terminus.compareToIgnoreCase("TBM") == 0)
									{
										terminus = "TBM - TAMBARAM";
									}
									
									else if(terminus.compareToIgnoreCase("VLCY") == 0)
									{
										terminus = "VLCY - VELACHERY";
									}
									else if(terminus.compareToIgnoreCase("CGL") == 0)
									{
										terminus = "CGL - CHENGALPATTU";
									}
									else if(terminus.compareToIgnoreCase("TRL") == 0)
									{
										terminus = "TRL - THIRUVALLUR";
									}
									
									else if(terminus.compareToIgnoreCase("TMLP") == 0)
									{
										terminus = "TMLP - THIRUMALPUR";
									}
									else if(terminus.compareToIgnoreCase("AVD") == 0)
									{
										terminus = "AVD - AVADI";
									}
									else if(terminus.compareToIgnoreCase("AJJ") == 0)
									{
										terminus = "AJJ - ARAKKONAM";
									}

									else if(terminus.compareToIgnoreCase("trt") == 0)
									{
										terminus = "TRT - TIRUTTANI";
									}
									else if(terminus.compareToIgnoreCase("pres") == 0)
									{
										terminus = "PRES - PATTABIRAM E DEPOT";
									}
									else if(terminus.compareToIgnoreCase("spe") == 0)
									{
										terminus = "SPE - SULLURPETA";
									}
									else if(terminus.compareToIgnoreCase("pon") == 0)
									{
										terminus = "PON - PONNERI";
									}
									else if(terminus.compareToIgnoreCase("gpd") == 0)
									{
										terminus = "GPD - GUMMIDIPOONDI";
									}
									else if(terminus.compareToIgnoreCase("enr") == 0)
									{
										terminus = "ENR - ENNORE";
									}
									else if(terminus.compareToIgnoreCase("STM") == 0)
									{
										terminus = "STM - ST THOMAS MOUNT";
									}
									else if(terminus.compareToIgnoreCase("PV") == 0)
									{
										terminus = "PV - PALLAVARAM";
									}
									
									else if(terminus.compareToIgnoreCase("CJ") == 0)
									{
										terminus = "CJ - KANCHEEPURAM";
									}
									else if(terminus.compareToIgnoreCase("vlr") == 0)
									{
										terminus = "VLR - VELLORE CONTONMENT";
									}
									else if(terminus.compareToIgnoreCase("KBT") == 0)
									{
										terminus = "KBT - KADAMBATTUR";
									}
									else if(terminus.compareToIgnoreCase("AGDMS") == 0)
									{
										terminus = "AG DMS Metro Station";
									}
									else if(terminus.compareToIgnoreCase("STTM") == 0)
									{
										terminus = "St Thomas Mount Metro Station";
									}
									else if(terminus.compareToIgnoreCase("CNTL") == 0)
									{
										terminus = "Central Metro Station";
									}
									else if(terminus.compareToIgnoreCase("AIR") == 0)
									{
										terminus = "Airport Metro Station";
									}
									
							
									// A new hour group opens whenever the departure hour differs
									// from the previous row's. lastIndex is not reset between
									// routes, so a route whose first train shares the previous
									// route's last hour gets no hour heading of its own.
									if(hrsS!=lastIndex)
									{
										direction = direction + "</table> <p style='background-color:#A4A4A4; padding:5px;'><b>";
										direction = direction + hrsS + " - " + (hrsS+1) + " Hours</b></p>";
										direction = direction + "<table border=1 style='width:100%' CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";	
										 lastIndex=hrsS;
									}
									else
									{
										hrsS=lastIndex;
									}
									
									// Both bounds are inclusive: with 930 and 1130, trains at 930
									// and 1130 are listed and 1131 is not. Only trains in this
									// window reach the upcoming list and the returned list; the
									// hourly timetable in direction takes every row.
									if(departureTime >= timeAfter && departureTime <= timeBefore)
									{
										message[0] = message[0] + "<tr>";
										message[0] = message[0] + "<td><table><tr><td>";	
										// The button's id, label and click argument are all the
										// train number, so tapping it passes that number to
										// app.makeToast through showToast.
										message[0] = message[0] + "<button id="+trainCursor.getInt(1)+" onClick='showToast(\""+trainCursor.getInt(1)+"\")' style='vertical-align:center;width:100%;color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' value="+trainCursor.getInt(1)+">"+trainCursor.getInt(1)+"</button>";	
										message[0] = message[0] + "</td>";
										message[0] = message[0] + "<td>"+terminus+"</td>";
										message[0] = message[0] + "<td>"+type+"</td>";
										message[0] = message[0]+ "</tr>";
										
										message[0] = message[0] + "<tr><td><b><center>"+hrsSS+":"+minsSS+"</center></b></td><td>"+ fromStation.trim() + "</td><td></td></tr>";
										message[0] = message[0] + "<tr><td><b><center>"+hrsEE+":"+minsEE+"</center></b></td><td>"+ toStation.trim() + "</td><td></td></tr>";
										message[0] = message[0] + "</table></td></tr>";
										// This local count shadows the static field and only
										// decides this route's no-trains message.
										count++;
										int trainNo = trainCursor.getInt(1);
										String departure = hrsSS+":"+minsSS;
										String arrival = hrsEE+":"+minsEE;
										// destination is the route heading and terminus is the
										// expanded terminus label. type may already carry a
										// coloured HTML paragraph for fast and ladies trains.
										trainTiming.add(new TrainTiming(trainNo, 0, StationHelper.getStationCode(fromStation), StationHelper.getStationCode(toStation), distance, duration,
												destination, type, departure, arrival, terminus, stopCount, departureTime));
									}
								
									// Every row, inside the window or not, is added to the hourly
									// timetable with the raw terminus code.
									direction = direction + "<tr><td>"+trainCursor.getInt(1) + "</td><td>" + hrsSS+":"+minsSS + "</td><td>" +hrsEE+":"+minsEE + "</td><td>" + trainCursor.getString(2) + "</td><td>" +type+"</td></tr>";
									if(!trainCursor.moveToNext())
										break;
								}
								
								trainCursor.close();
								
								if(count == 0)
								{
									message[0] = message[0] + "<p><i>No more trains for this destination from here today</i></p>";
								}
								
								// the stations along the route are collected only for the first route
								if(stagesCollected==0)
								{
									// Walks the route's stages in sortOrder and keeps the run from
									// whichever endpoint comes first through the other, inclusive.
									// For stages A B C D E with from B and to D, it stores B, C
									// and D; endpoints are compared ignoring case.
									Cursor stationsCrs = dbhelper.getRouteStages(fromStation.trim(), toStation.trim(), routeId, sortOrder);
									boolean inRange = false;
									int slot = 0;
									stationsCrs.moveToFirst();
									do
									{
										 String stage = stationsCrs.getString(1);
										 if(stage.compareToIgnoreCase(fromStation.trim())==0 || stage.compareToIgnoreCase(toStation.trim())==0)
										 {
											 if(inRange ==true)
											 {
												 stationNames[slot] = stage;
												 slot++;
												 break;
											 }
											 else
											 {
												 inRange = true;
											 }
										 }
										 if(inRange ==true)
										 {
											 stationNames[slot] = stage;
											 slot++;
										 }
									 } while (stationsCrs.moveToNext());
									 stationsCrs.close();
									 // After the first route stagesCollected is 1, so later routes
									 // leave stationNames as the first route filled it.
									 stagesCollected++;
								}
								
								message[0] = message[0] + "</table></div>";
								direction = direction + "</table></div>";
								
								if (!routeCursor.moveToNext())
									break;
							}
						// Reached only when every route was read. The band and trip time become
						// fixed train texts that carry no route's minutes.
						frequencyLabel = "Low Frquency ";
						tripTimeText = " Trip Time - mts.";
					}
					else
					{
						// No route links the stations. The flag stops the summary from being
						// replaced below, so htmlSummary keeps its previous value.
						noDirectTrain = true;
						message[0] = message[0] +"<p><i> No direct train from </i><b>" + fromStation.trim() + "</b> <i>to</i> <b>" + toStation.trim() + "</b>." ;
					}
				}
				catch(Exception e1)
				{
					// a failed read ends the search; the summary keeps the values read so far
				}
				
				routeCursor.close();
			}
		}
		catch (SQLException e) 
		{
			message[0] = message[0] + "not found";
		}
		ArrayList<String> nearby = new ArrayList<String>();

		// getStageCoordinates returns 0, 0 for a station it cannot find, and the box is then drawn
		// around that point. The units are the scaled integers that loadPlace divides by one
		// million, so 4000 on each side is 0.004 degrees.
		int[] loc = getStageCoordinates(gdbhelper, fromStation.trim());
		ArrayList<String> stations = queryStationNames(gdbhelper, (loc[0] - 4000),
				(loc[1] - 4000), (loc[0] + 4000), (loc[1] + 4000));
		// Each name is added once, skipping blanks and the station itself. The self check ignores
		// case, while contains compares the exact upper-cased text from queryStationNames.
		for (String name : stations) {
			if (!nearby.contains(name))
			{
				if(name.compareToIgnoreCase("")!=0 && name.compareToIgnoreCase(fromStation.trim())!=0)
				{
					nearby.add(name);
				}
			}
		}
		// The same box around the destination adds its neighbours after the origin's, still
		// without duplicates.
		loc = getStageCoordinates(gdbhelper, toStation.trim());
		stations = queryStationNames(gdbhelper, (loc[0] - 4000),
				(loc[1] - 4000), (loc[0] + 4000), (loc[1] + 4000));
		for (String name : stations) {
			if (!nearby.contains(name))
			{
				if(name.compareToIgnoreCase("")!=0 && name.compareToIgnoreCase(toStation.trim())!=0)
				{
					nearby.add(name);
				}
			}
		}
		// Nearby names fill nearbyStations from slot 0, up to its 50 slots, and leave the
		// remaining slots null.
		int slot = 0;
        for(String name:nearby)
        {
        	if(slot < nearbyStations.length)
        		nearbyStations[slot] = name.trim();
        	slot++;
        }
    		
		message[0] = message[0]+"</body></html>";
		direction = direction+"</body></html>";
		message[1] = direction;
		// With a direct route, htmlSummary gets the upcoming-trains body. The totals line uses the
		// last route's distance, stops and time.
		if(noDirectTrain == false) 
		{
			htmlSummary = message[0];
			message[0] = header +
			"<table style='width:100%;'><tr><td style='width:30%; white-space: nowrap;' align='left'><b>"+distance+" Kms."+
			"</b></td><td style='width:40%; white-space: nowrap;' align='center'><b>"+stopCount+" Stops"+
			"</b></td><td style='width:30%; white-space: nowrap;' align='right'><b>0"+tripHours+"h "+tripMins+"m "+"</b></td></tr></table>"+htmlSummary;
		}
		// The list holds only the in-window trains of the routes read before any failure, in
		// cursor order.
		return trainTiming;
	}

    /**
     * Reset to a single space at the start of each stage search; not read at present.
     */
    static public String distanceText, avgTime;


    /**
     * Lists the bus routes that pass a stage. The result starts with a TrainDetails for the stage,
     * then a no-routes NameValuePair when there are none, then one TrainInfo per route in
     * TrainInfo's own order. Unlike getStageRoutes, it gathers no nearby places and passes
     * startDest and endDest to the TrainDetails.
     */
    public  List<Object> search(String selectStage, String startDest, String endDest) {
        TrainDetails place = null;
        List<Object> items = new ArrayList<Object>();
        BusRouteDatabase busrouteDB = BusRouteDatabase.getInstance(appContext);
        GeoPointDatabase.getInstance(appContext);
        ArrayList<TrainInfo> children = new ArrayList<TrainInfo>();
        count = 1;

        ArrayList<String> nearbyPlaces = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            stationNames[i] = null;
        }
        for (int i = 0; i < 50; i++) {
            nearbyStations[i] = null;
        }
        // After this call the selected stage is the only entry of stationNames, and nearbyStations
        // stays empty.
        stationNames[0] = selectStage;
        distanceText = " ";
        avgTime = " ";


        String htmlStr[] = new String[2];
        htmlStr[0] = null;
        htmlStr[0] = "<html><head>" +
                "\t<script type='text/javascript'>" +
                "function showToast(message){" +
                "" +
                "app.makeToast(message, 10);" +
                "return false;" +
                "" +
                "}" +
                "</script>" +
                "" +
                "</head>" +
                "<body><table><tr><td></td></tr><tr><td></tr></td>";


        String str, stageKey, stopName;
        TrainInfo route;

        try {

            str = selectStage;
            stageKey = str.toUpperCase().trim();

            // Rows use the route layout read by getTrainInfo: column 0 is the duration in minutes,
            // columns 2 to 5 bus counts, route_no_id, origin and destn by name, and stages from
            // columnBase.
            Cursor cursor = busrouteDB.getRoutesByStage(stageKey);
            int routeNoColumn = cursor.getColumnIndex("route_no_id");

            str = "noval";

            if (str.compareToIgnoreCase("noval") != 0) {
                str = str.toUpperCase().trim();
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + str + "</b></center></div>" +
                        "<div><p><center>Nearest Stop - <b>" + selectStage.toUpperCase() + "</b></center></p></div>";
            }

            cursor.moveToFirst();

            if (cursor != null) {
                // The heading counts every row the cursor returned, including rows that later fail
                // to render.
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + cursor.getCount() + "</b> Buses passing through <b>" + selectStage.toUpperCase().trim() + "</b></center></div>";

                htmlStr[0] = htmlStr[0] + "<table  style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES><tr><th>ROUTE</th><th>SOURCE - DESTINATION</th></tr>";
                try {
                    do {

                        int frequency = cursor.getInt(0);
                        // busCount is the sum of the bus counts in columns 2 to 5. Column 0 is the
                        // trip duration in minutes.
                        int busCount = cursor.getInt(2)+cursor.getInt(3)+cursor.getInt(4)+ cursor.getInt(5);

                        // Integer division truncates: column 0 = 30 with a busCount of 20 gives 30
                        // * 2 / 20 = 3. A zero busCount yields 0 instead of throwing
                        // ArithmeticException.
                        if (busCount != 0)
                            frequency = frequency * 2 / busCount;
                        else frequency = 0;
                        String routeNo;
                        routeNo = cursor.getString(routeNoColumn);

                        // Each route becomes a TrainInfo of route number, origin, destination and
                        // the derived frequency.
                        route = new TrainInfo(routeNo, cursor.getString(cursor.getColumnIndex("origin")), cursor.getString(cursor.getColumnIndex("destn")), frequency);
                        children.add(route);

                        // A null stop column reached before the selected stage makes trim throw
                        // into the outer catch below. That ends the list at this route, after its
                        // TrainInfo was added but before its table row.
                        for (int stageIdx = columnBase; stageIdx < cursor.getColumnCount(); stageIdx++) {
                            stopName = cursor.getString(stageIdx).trim();

                            if (stopName.compareToIgnoreCase(stageKey) == 0)
                                break;
                        }


                        // find the first empty stop column to locate the last stop
                        int stopIdx = columnBase;
                        // A null column makes compareTo throw into this catch, which appends the
                        // message and leaves stopIdx at the null column. Either way stopIdx - 1 is
                        // the last filled stop, or the last column when none is empty.
                        try {
                            for (; stopIdx < cursor.getColumnCount(); stopIdx++) {
                                stopName = cursor.getString(stopIdx);
                                if (stopName.compareTo("") == 0) {
                                    break;
                                }
                            }

                        } catch (Exception e) {

                            htmlStr[0] = htmlStr[0] + e.getMessage();
                        }
                        // The row shows the first stop and the last filled stop as source and
                        // destination, with a button that passes the route number to showToast.
                        htmlStr[0] = htmlStr[0] + "<tr><td><center><b><button id=" + routeNo + " " +
                                "onClick='showToast(" + '"' + routeNo + '"' + ")' style='vertical-align:center;width:100%;" +
                                "color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background" +
                                ": #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;" +
                                "box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' value=" + routeNo + ">" + routeNo + "</b></center></button></td><td>" + cursor.getString(columnBase).toUpperCase().trim() + " - " + cursor.getString(stopIdx - 1).toUpperCase().trim() + " </td></tr>";

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    htmlStr[0] = htmlStr[0] + "<br/><br/><p><i>Bus Route: " + selectStage.toString() + " is not found</i></p>" + e.getMessage();
                }


            }
        } catch (SQLException e) {

            htmlStr[0] = htmlStr[0] + "not found";
        }
        htmlStr[0] = htmlStr[0] + "</table></table></body></html>";

        // One empty entry is added just before the check, so the check always passes and a
        // returned list starts with the TrainDetails.
        nearbyPlaces.add("");
        if (nearbyPlaces.size() != 0) {
            place = new TrainDetails(selectStage, children.size(), "Wait", nearbyPlaces, startDest, endDest);
            items.add(place);
        }

        if (children.size() == 0) {

            items.add(new NameValuePair("StageFragment", "No Bus Routes Found"));
        }
        // Sorting happens after the other entries are added, so the TrainInfo entries are ordered
        // among themselves and follow the rest.
        Collections.sort(children);
        items.addAll(children);


        htmlStr[1] = htmlStr[1] +  "</table></body></html>";

        return items;
    }

    /**
     * Returns the stage's stored coordinates as scaled integers, latitude first. With several rows
     * the last one's values remain; a missing stage or failed read leaves 0 in every slot not yet
     * read.
     */
    public int[] getStageCoordinates(GeoPointDatabase geopointDB, String stage) {

        String str;
        int coordinates[] = new int[2];

        try {

            Cursor cursor = geopointDB.getPlaceById(stage.trim());
            cursor.moveToFirst();

            if (cursor != null) {

                do {
                    try {

                        // The stored doubles are cut to int; loadPlace divides the same columns by
                        // one million to get degrees.
                        coordinates[0] = (int)cursor.getDouble(1);
                        coordinates[1] = (int)cursor.getDouble(2);
                        str = cursor.getString(0);

                        str = str.toUpperCase().trim();

                    } catch (Exception e) {
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }

        return coordinates;
    }

    /**
     * Builds HTML of departure times from one station towards one terminus on a line. Times are
     * split into week day, Sunday and all-day tables with five times per row. The terminus code is
     * expanded for the heading.
     */
    public String getRouteDetailHtml(String lineTable, String loc, String station){

        TrainDatabase traindb = TrainDatabase.getInstance(appContext);

        // Codes are matched ignoring case in the order listed, and the first match wins. An
        // unknown code is shown as given.
        String locFull = loc.compareToIgnoreCase("msb") == 0 ? "MSB - Chennai Beach" :
                loc.compareToIgnoreCase("mas") == 0 ? "MAS - Chennai Central" :
                loc.compareToIgnoreCase("TBM") == 0 ? "TBM - Tambaram" :
                loc.compareToIgnoreCase("VLCY") == 0 ? "VLCY - Velachery" :
                loc.compareToIgnoreCase("CGL") == 0 ? "CGL - Chengalpattu" :
                loc.compareToIgnoreCase("TRL") == 0 ? "TRL - Thiruvallur" :
                loc.compareToIgnoreCase("TMLP") == 0 ? "TMLP - Thirumalpur" :
                loc.compareToIgnoreCase("AVD") == 0 ? "AVD - Avadi" :
                loc.compareToIgnoreCase("AJJ") == 0 ? "AJJ - Arakkonam" :
                loc.compareToIgnoreCase("trt") == 0 ? "TRT - Tiruttani" :
                loc.compareToIgnoreCase("pres") == 0 ? "PRES - Pattabiram E Depot" :
                loc.compareToIgnoreCase("spe") == 0 ? "SPE - Sullurpeta" :
                loc.compareToIgnoreCase("pon") == 0 ? "PON - Ponneri" :
                loc.compareToIgnoreCase("gpd") == 0 ? "GPD - Gummidipoondi" :
                loc.compareToIgnoreCase("enr") == 0 ? "ENR - Ennore" :
                loc.compareToIgnoreCase("STM") == 0 ? "STM - St Thomas Mount" :
                loc.compareToIgnoreCase("PV") == 0 ? "PV - Pallavaram" :
                loc.compareToIgnoreCase("CJ") == 0 ? "CJ - Kancheepuram" :
                loc.compareToIgnoreCase("vlr") == 0 ? "VLR - Vellore Contonment" :
                loc.compareToIgnoreCase("KBT") == 0 ? "KBT - Kadambattur" :
                loc.compareToIgnoreCase("AGDMS") == 0 ? "AG DMS Metro Station" :
                loc.compareToIgnoreCase("STTM") == 0 ? "St Thomas Mount Metro Station" :
                loc.compareToIgnoreCase("CNTL") == 0 ? "Central Metro Station" :
                loc.compareToIgnoreCase("AIR") == 0 ? "Airport Metro Station" : loc;

        String htmlStr = "<p align=center>Destination - <b>" + locFull + "</b></p>";

        String sunTimeStr = "<table width=100%><tr>";
        int sunCt = 0;

        String wkTimeStr = "<table width=100%><tr>";
        int wkCt = 0;

        String timeStr = "<table width=100%><tr>";
        int timeCt = 0;
        // Schedule rows: column 0 is the day type and column 1 the time as HHMM text.
        Cursor timeList = traindb.getDaySchedule(lineTable, loc, station);

        timeList.moveToFirst();
        String str;
        // Nothing in this loop is caught. An empty schedule fails on the first read and a
        // non-numeric time makes parseInt throw, and both reach the caller.
        do {

            // "S" = Sunday, "W" = week day, anything else = all days
            String day = timeList.getString(0);
            if (day.compareToIgnoreCase("S") == 0) {

                // The counter runs one ahead: it goes from 0 to 1 before the first cell and adds
                // one per cell, so it reads 6 after five cells. The next time then opens a new row
                // and restarts at 1, giving five times per row; the other two day types work the
                // same way.
                if (sunCt == 6) {
                    sunTimeStr = sunTimeStr + "</tr><tr>";
                    sunCt = 1;
                }

                String time = timeList.getString(1);
                // A time of 1405 gives 14:05 after padding, and 905 gives 09:05.
                int dHrs = Integer.parseInt(time) / 100;
                int dMins = Integer.parseInt(time) % 100;
                if (sunCt == 0)
                    sunCt++;

                str = String.format("%02d", dHrs);

                str = str + ":" + String.format("%02d", dMins);
                sunTimeStr = sunTimeStr + "<td>" + str + "</td>";
                sunCt++;
            } else if (day.compareToIgnoreCase("W") == 0) {

                if (wkCt == 6) {
                    wkTimeStr = wkTimeStr + "</tr><tr>";
                    wkCt = 1;
                }

                String time = timeList.getString(1);
                int dHrs = Integer.parseInt(time) / 100;
                int dMins = Integer.parseInt(time) % 100;
                if (wkCt == 0)
                    wkCt++;

                str = String.format("%02d", dHrs);

                str = str + ":" + String.format("%02d", dMins);
                wkTimeStr = wkTimeStr + "<td>" + str + "</td>";
                wkCt++;
            } else {

                if (timeCt == 6) {
                    timeStr = timeStr + "</tr><tr>";
                    timeCt = 1;
                }

                String time = timeList.getString(1);
                int dHrs = Integer.parseInt(time) / 100;
                int dMins = Integer.parseInt(time) % 100;
                if (timeCt == 0)
                    timeCt++;

                str = String.format("%02d", dHrs);

                str = str + ":" + String.format("%02d", dMins);
                timeStr = timeStr + "<td>" + str + "</td>";
                timeCt++;
            }
        } while (timeList.moveToNext());

        timeList.close();

        // The tables come in a fixed order, week day, Sunday, then all days, whatever order the
        // rows arrived in, and each appears only if it received a time.
        if (wkCt > 0)
            htmlStr = htmlStr + "<p align=center><b>Week Day Service</b></p><table>" + wkTimeStr + "</tr></table>";

        if (sunCt > 0)
            htmlStr = htmlStr + "<p align=center><b>Sunday Service</b></p><table>" + sunTimeStr + "</tr></table>";

        if (timeCt > 0)
            htmlStr = htmlStr + "<p align=center><b>All Day Service</b></p><table>" + timeStr + "</tr></table>";

        return htmlStr;
    }
    /**
     * Returns the stops of the route with the given id, in cursor order, each encoded as one
     * string. Any failure returns the stops read up to that point.
     */
    public ArrayList<String> findStopsBetween(String from, String to, int routeId) {

        ArrayList<String> stops = new  ArrayList<String>();
        String stop;
        TrainDatabase traindb = TrainDatabase.getInstance(appContext);

        try {

            Cursor cursor = traindb.getRouteStops(routeId);
            cursor.moveToFirst();

            if (cursor != null) {

                do {
                    stop = cursor.getString(0);
                    String level = Integer.toString(cursor.getInt(1));

                    // Each entry is encoded as name#level#kms#mins, for example "stop#12#3#4".
                    // Callers must split on '#'.
                    stop = stop + "#" + level;

                    stop = stop + "#" + cursor.getInt(2) + "#" + cursor.getInt(3);

                    stops.add(stop);
                } while (cursor.moveToNext());


                cursor.close();
            }

        } catch (Exception e) {

        }

        return stops;
    }


    /**
     * Lists the bus routes through a stage like search, but also gathers nearby places. These are
     * the stops just before and after the stage on each route, then every place in a box around
     * the stage. They fill nearbyStations and a TrainDetails that leads the result, followed by an
     * optional no-routes entry and the routes in TrainInfo's order.
     */
    public List<Object> getStageRoutes(String selectStage) {

        TrainDetails place = null;
        List<Object> items = new ArrayList<Object>();
        BusRouteDatabase busrouteDB = BusRouteDatabase.getInstance(appContext);
        GeoPointDatabase geopointDB = GeoPointDatabase.getInstance(appContext);
        ArrayList<TrainInfo> children = new ArrayList<TrainInfo>();
        count = 1;

        ArrayList<String> nearbyPlaces = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            stationNames[i] = null;
        }
        for (int i = 0; i < 50; i++) {
            nearbyStations[i] = null;
        }
        // stationNames keeps only the selected stage; nearbyStations is refilled further down.
        stationNames[0] = selectStage;
        distanceText = " ";
        avgTime = " ";


        String htmlStr[] = new String[2];
        htmlStr[0] = null;
        htmlStr[0] = "<html><head>" +
                "\t<script type='text/javascript'>" +
                "function showToast(message){" +
                "" +
                "app.makeToast(message, 10);" +
                "return false;" +
                "" +
                "}" +
                "</script>" +
                "" +
                "</head>" +
                "<body><table><tr><td></td></tr><tr><td></tr></td>";


        String str, stageKey, stopName;
        TrainInfo route;


        try {

            str = selectStage;
            stageKey = str.toUpperCase().trim();

            Cursor cursor = busrouteDB.getRoutesByStage(stageKey);
            int routeNoColumn = cursor.getColumnIndex("route_no_id");

            str = "noval";

            if (str.compareToIgnoreCase("noval") != 0) {
                str = str.toUpperCase().trim();
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + str + "</b></center></div>" +
                        "<div><p><center>Nearest Stop - <b>" + selectStage.toUpperCase() + "</b></center></p></div>";
            }

            cursor.moveToFirst();

            if (cursor != null) {
                htmlStr[0] = htmlStr[0] + "<div><center><b>" + cursor.getCount() + "</b> Buses passing through <b>" + selectStage.toUpperCase().trim() + "</b></center></div>";

                htmlStr[0] = htmlStr[0] + "<table  style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES><tr><th>ROUTE</th><th>SOURCE - DESTINATION</th></tr>";
                try {
                    do {

                        int frequency = cursor.getInt(0);
                        int busCount = cursor.getInt(2)+cursor.getInt(3)+cursor.getInt(4)+ cursor.getInt(5);

                        if (busCount != 0)
                            frequency = frequency * 2 / busCount;
                        else frequency = 0;
                        String routeNo;
                        routeNo = cursor.getString(routeNoColumn);

                        route = new TrainInfo(routeNo, cursor.getString(cursor.getColumnIndex("origin")), cursor.getString(cursor.getColumnIndex("destn")), frequency);
                        children.add(route);

                        // Declared outside the loop because its final value, the selected stage's
                        // column, is used below. When the stage is absent it ends at the column
                        // count, so the previous stop read is the last column.
                        int stageIdx;
                        for (stageIdx = columnBase; stageIdx < cursor.getColumnCount(); stageIdx++) {
                            stopName = cursor.getString(stageIdx).trim();

                            if (stopName.compareToIgnoreCase(stageKey) == 0)
                                break;
                        }

                        // the stops just before and after the selected stage are nearby places; a
                        // first or last stop has only one of them
                        String previousStop = stageIdx > columnBase ? cursor.getString(stageIdx - 1).toUpperCase().trim() : "";
                        // stageIdx now points past the stage. The next stop is empty when that
                        // position is past the last column or holds a null.
                        stageIdx++;
                        stopName = stageIdx < cursor.getColumnCount() && !cursor.isNull(stageIdx) ? cursor.getString(stageIdx).toUpperCase().trim() : "";
                        // A neighbour is added once and only when non-empty. Both neighbours are
                        // stored upper-cased and trimmed, the same form queryStationNames returns.
                        if (!nearbyPlaces.contains(previousStop) && previousStop.compareToIgnoreCase("") != 0)
                            nearbyPlaces.add(previousStop.toUpperCase().trim());

                        if (!nearbyPlaces.contains(stopName) && stopName.compareToIgnoreCase("") != 0)
                            nearbyPlaces.add(stopName.toUpperCase().trim());

                        // find the first empty stop column to locate the last stop
                        int stopIdx = columnBase;
                        try {
                            for (; stopIdx < cursor.getColumnCount(); stopIdx++) {
                                stopName = cursor.getString(stopIdx);
                                if (stopName.compareTo("") == 0) {
                                    break;
                                }
                            }
                        } catch (Exception e) {

                            htmlStr[0] = htmlStr[0] + e.getMessage();
                        }

                        htmlStr[0] = htmlStr[0] + "<tr><td><center><b><button id=" + routeNo + " " +
                                "onClick='showToast(" + '"' + routeNo + '"' + ")' style='vertical-align:center;width:100%;" +
                                "color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background" +
                                ": #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;" +
                                "box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' value=" + routeNo + ">" + routeNo + "</b></center></button></td><td>" + cursor.getString(columnBase).toUpperCase().trim() + " - " + cursor.getString(stopIdx - 1).toUpperCase().trim() + " </td></tr>";

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    htmlStr[0] = htmlStr[0] + "<br/><br/><p><i>Bus Route: " + selectStage.toString() + " is not found</i></p>" + e.getMessage();
                }


            }
        } catch (SQLException e) {

            htmlStr[0] = htmlStr[0] + "not found";
        }
        htmlStr[0] = htmlStr[0] + "</table></table></body></html>";

        // items is filled only at the end of this block, so any failure in it returns an
        // empty list.
        try {
            // A stage without coordinates gives 0, 0, and the box is then placed around that
            // point.
            int stageCoordinate[] = getStageCoordinates(geopointDB, selectStage.trim());
            ArrayList<String> placenames = new ArrayList<String>();

            String radius = "40";

            int x, y;
            // With a radius of "40", span = 4000. The search box runs from (x - 4000, y - 4000) to
            // (x + 4000, y + 4000) around the stage.
            int span = Integer.parseInt(radius) * 100;
            x = stageCoordinate[0] - span;
            y = stageCoordinate[1] - span;
            int x1 = stageCoordinate[0] + span;
            int y1 = stageCoordinate[1] + span;
            placenames = queryStationNames(geopointDB, x, y, x1, y1);

            for (String name : placenames) {
                // Box names come after the route neighbours, skipping duplicates, blanks and the
                // stage itself.
                if (!nearbyPlaces.contains(name) && name.compareToIgnoreCase("") != 0 && name.compareToIgnoreCase(selectStage.trim()) != 0)
                    nearbyPlaces.add(name);
            }


            htmlStr[1] = "<html><body<div><center><b>Stages near by "
                    + selectStage.toUpperCase().trim() + "</b></center></div><table>";

            // nearbyStations has 50 slots; places past the 50th are listed but not stored there.
            int slot = 0;
            for (String stop : nearbyPlaces) {
                // One route query per nearby place gives its route count for the nearby HTML.
                Cursor cursor = busrouteDB.getRoutesByStage(stop.trim());
                cursor.moveToFirst();
                if (slot < nearbyStations.length)
                    nearbyStations[slot] = stop.trim();
                String row = 	"<tr><td>" + stop + "</td><td>" + cursor.getCount() + " Routes</td></tr>";
                htmlStr[1] = htmlStr[1] + row;
                cursor.close();

                slot++;
            }
            if (nearbyPlaces.size() != 0) {
                // Here the TrainDetails is added only when there is at least one nearby place, and
                // it uses the four-argument constructor without start and end destinations.
                place = new TrainDetails(selectStage, children.size(), "Wait", nearbyPlaces);
                items.add(place);
            }

            if (children.size() == 0) {

                items.add(new NameValuePair("StageFragment", "No Bus Routes Found"));
            }
            Collections.sort(children);
            items.addAll(children);

            htmlStr[1] = htmlStr[1] +  "</table></body></html>";
        } catch (Exception e) {

        }

        return items;
    }

    /**
     * Returns the distinct line table codes serving a stage, in first-seen order. The cursor is
     * read once before any check, so a stage with no rows throws to the caller.
     */
    public ArrayList<String> getLineTables(String stage) {

        ArrayList<String> tables = new  ArrayList<String>();
        String table;

        TrainDatabase traindb = TrainDatabase.getInstance(appContext);

        Cursor cursor = traindb.getTableNamesByStage(stage);

        cursor.moveToFirst();

        do {

            table = cursor.getString(0);

            if (!tables.contains(table))
                tables.add(table);

        } while(cursor.moveToNext());

        cursor.close();

        return tables;
    }

	private String result;
	/**
	 * Names of the stations near the last search's stations; unused slots are null.
	 */
	public static String[] nearbyStations = new String[50];
	/**
	 * Body of the upcoming-trains page from the last train search, without its title and totals.
	 * findTrains replaces it only when a direct route exists; getTimings replaces it on every
	 * search with names of at least two characters.
	 */
	public static String htmlSummary;

    /**
     * Answers a journey query between two stations given by name. With direct routes, it returns
     * one RouteStop per route that has upcoming trains, then all those trains sorted together.
     * Without them, it returns the two-leg routes from findRoutes. When nothing is found a
     * not-found NameValuePair is returned instead. Like findTrains, it rebuilds direction,
     * htmlSummary, stationNames and nearbyStations.
     */
    public List<Object> getTimings(String sourceStation, String destinationStation, int minJourneyTime) {

        count = 3;
        List<Object> routes = new ArrayList<Object>();
        String content = "";
        ArrayList<TrainTiming> trainDetails = new ArrayList<TrainTiming>();
        GeoPointDatabase gpd =  GeoPointDatabase.getInstance(appContext);
        TrainDatabase tdb =  TrainDatabase.getInstance(appContext);
        ArrayList<TrainTiming> routeTrains = new ArrayList<TrainTiming>();
        String source, destination;
        Cursor routeCursor = null;
        int distance = 0, stopCount = 0, ihours = 0, imins = 0;
        frequencyLabel = " ";
        tripTimeText = " ";
        for (int i = 0; i < 50; ++i) {
            stationNames[i] = null;
        }
        for (int i = 0; i < 50; ++i) {
            nearbyStations[i] = null;
        }
        int sourceLength = sourceStation.trim().length();
        int destinationLength = destinationStation.trim().length();
        // Names shorter than two characters skip the whole search and return only the not-found
        // entry.
        if (sourceLength >= 2 && destinationLength >= 2) {
            // The heading drops the last two characters of each name, so "abcdef" is shown as
            // "abcd".
            source = sourceStation.trim().substring(0, sourceLength - 2);
            destination = destinationStation.trim().substring(0, destinationLength - 2);
            content = "<html><head>\t" +
                        "<script type='text/javascript'>" +
                        "function showToast(message){" +
                            "app.makeToast(message, 10); return false;" +
                        "}" +
                        "</script></head><body>";
            content += "<div style='padding:5px;'><center><b>" + source + " - " + destination + "</b></center></div>";
            direction = "<html><body><div style='padding:5px;'><center><b>" + source + " - " + destination + "</b></center></div>";
            // header keeps the heading so the per-route body can be built on its own in content
            // and stored as htmlSummary.
            String header = content;
            content = "";
            Calendar cal = Calendar.getInstance();
            cal.get(Calendar.HOUR_OF_DAY);
            cal.get(Calendar.MINUTE);
            int stagesCollected = 0;
            String lineTable, type;
            int stationIndex = 0;
            int lastHour = 100;
            // Database lookups use the codes from StageLookup.getStageCode. The page text, the
            // TrainTiming entries and the stage matching below use the names as passed.
            source = StageLookup.getStageCode(sourceStation.trim());
            destination = StageLookup.getStageCode(destinationStation.trim());
            try {
                routeCursor = tdb.getTrainRouteBetween(source, destination);
                routeCursor.getColumnIndex("lvl");
                routeCursor.moveToFirst();
                if (routeCursor != null) {
                    // stays -1 when the row count cannot be read; then nothing is searched
                    int routeCount = -1;
                    try {
                        routeCount = routeCursor.getCount();
                    } catch (Exception s3) {
                    }
                    // No direct route: the two-leg search starts at minJourneyTime, or at the
                    // current time as HHMM when minJourneyTime is 0, so 14:05 becomes 1405.
                    if (routeCount == 0) {
                        try {
                            List<Object> routeslist = findRoutes(source, destination, minJourneyTime == 0 ? cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE) : minJourneyTime);
                            // findRoutes can return an empty list, for example when none of its
                            // pairings has a known interchange; the not-found entry is then added
                            // here.
                            if (routeslist.size() == 0 || routeslist == null) {
                                routes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
                            } else {
                                routes.addAll(routeslist);
                            }
                        } catch (Exception exc) {

                        }
                    } else if (routeCount > 0) {
                        // Each pass handles one route. The second try either moves to the next
                        // route or, after the last, finishes the result and breaks.
                        while (true) {
                            // any failure while reading a route ends the search
                            try {
                                // Route row columns are 0 line table, 1 direction type, 2
                                // distance, 3 time in minutes, 4 stop count, 5 the route
                                // passed to getRouteStages, and 6 the route id.
                                lineTable = routeCursor.getString(0);
                                type = routeCursor.getString(1).toUpperCase().trim();
                                String lineRoute = routeCursor.getString(5);
                                int routeId = routeCursor.getInt(6);
                                sortOrder = "";
                                // The test is negated compared with findTrains but gives the same
                                // result: D ascends and anything else descends.
                                if (type.compareToIgnoreCase("D") != 0)
                                    sortOrder = "DESC";
                                else
                                    sortOrder = "ASC";
                                distance = routeCursor.getInt(2);
                                int time = routeCursor.getInt(3);
                                stopCount = routeCursor.getInt(4);
                                if (stopCount < 0)
                                    stopCount = stopCount * (-1);
                                if (distance < 0)
                                    distance = distance * (-1);
                                if (time < 0)
                                    time = time * (-1);
                                ihours = time / 60;
                                imins = time % 60;
                                Cursor resultCursor = tdb.getTimetableTrains(source, destination, lineTable, type);
                                StringBuilder contentBuilder = new StringBuilder();
                                contentBuilder.append(content);
                                contentBuilder.append("<div style='background-color:#A4A4A4; padding:5px;'><center><b>");
                                content = contentBuilder.toString();
                                direction += "<div style='background-color:#A4A4A4; padding:5px;'><center><b>";
                                String lineName = "";
                                String title = "";
                                if (lineTable.trim().compareToIgnoreCase("msb_tml") == 0) {
                                    lineName += "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Tambaram, Chengalpattu, Thirumalpur";
                                    else
                                        title += "Towards Beach";
                                } else if (lineTable.trim().compareToIgnoreCase("msb_vly") == 0) {
                                    lineName += "Chennai Beach - Velachery Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Velacherry";
                                    else
                                        title += "Towards Beach";
                                } else if (lineTable.trim().compareToIgnoreCase("masmsb_trt") == 0) {
                                    lineName += "Chennai Beach/Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                                    else
                                        title += "Towards Beach/Central";
                                } else if (lineTable.trim().compareToIgnoreCase("masmsb_slr") == 0) {
                                    lineName += "Chennai Beach/Central - Gummidipoondi Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards  Gummidipoondi, Sullurpeta";
                                    else
                                        title += "Towards Beach/Central";
                                } else if (lineTable.trim().compareToIgnoreCase("pon_trl") == 0) {
                                    lineName += "Thiruvallur - Ponneri Line";
                                    title += "Thiruvallur - Ponneri";
                                } else if (lineTable.trim().compareToIgnoreCase("kymbd_alndr") == 0) {
                                    lineName += "Shenoy Nagar - St Thomas Mount Metro Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards St Thomas Mount";
                                    else
                                        title += "Towards Shenoy Nagar";
                                } else if (lineTable.trim().compareToIgnoreCase("litl_air") == 0) {
                                    lineName += "Airport - Little Mount Metro Line";
                                    // For this line, D points towards Airport and anything else
                                    // towards Little Mount, matching the headings in findTrains.
                                    if (type.compareToIgnoreCase("D") != 0)
                                        title += "Towards Little Mount";
                                    else
                                        title += "Towards Airport";
                                } else if (lineTable.trim().compareToIgnoreCase("trt_vly") == 0) {
                                    lineName += "Tiruttani - Velachery Line";
                                    if (type.compareToIgnoreCase("D") != 0)
                                        title += "Towards Tiruthani";
                                    else
                                        title += "Towards Velachery";
                                } else if (lineTable.trim().compareToIgnoreCase("slr_vly") == 0) {
                                    lineName += "Sullurpeta - Velachery Line";
                                    if (type.compareToIgnoreCase("D") != 0)
                                        title += "Towards Sullurpeta";
                                    else
                                        title += "Towards Velachery";
                                } else if (lineTable.trim().compareToIgnoreCase("gpd_tbm") == 0) {
                                    lineName += "Gummidipoondi - Chengalpattu Cross Sectoral Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Tambaram";
                                    else
                                        title += "Towards Gummidipoondi";
                                } else if (lineTable.trim().compareToIgnoreCase("kymbd_air") == 0) {
                                    lineName += "Central - Airport Line";
                                    if (type.compareToIgnoreCase("D") == 0)
                                        title += "Towards Airport";
                                    else
                                        title += "Towards Central";
                                }
                                content += title + "</b></center></div><br/><div><center><b>UpComing Trains</b></center></div><table style='width:100%;' border=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                                direction += title + "</b></center></div><div>";
                                routeTrains.clear();
                                resultCursor.moveToFirst();
                                direction += "<table style='width:100%;'><tr><th width=20%>Train#</th><th width=20%>Dep.</th>" +
                                        "<th width=20%>Arr.</th><th width=20%>Dstn.</th>" +
                                        "<th width=20%>Type</th></tr>";
                                // Rows are read only when there are some, and each sits in its own
                                // try. A bad row is skipped here instead of ending the search as
                                // in findTrains.
                                if (resultCursor.getCount() > 0) {
                                    while (true) {
                                        try {
                                            int departureTime = resultCursor.getInt(0);
                                            int arrivalTime = resultCursor.getInt(4);
                                            int depHour = departureTime / 100;
                                            int depMin = departureTime % 100;
                                            int arrHour, arrMin;
                                            arrHour = arrivalTime / 100;
                                            arrMin = arrivalTime % 100;
                                            String ddepHour = String.format("%02d", depHour);
                                            String ddepMin = String.format("%02d", depMin);
                                            String darrHour = String.format("%02d", arrHour);
                                            String darrMin = String.format("%02d", arrMin);
                                            String trainType = resultCursor.getString(3).trim();
                                            String terminus = resultCursor.getString(2).trim();
                                            if (terminus.compareToIgnoreCase("msb") == 0)
                                                terminus = "MSB - CHENNAI BEACH";
                                            else if (terminus.compareToIgnoreCase("mas") == 0)
                                                terminus = "MAS - CHENNAI CENTRAL";
                                            else if (terminus.compareToIgnoreCase("TBM") == 0)
                                                terminus = "TBM - TAMBARAM";
                                            else if (terminus.compareToIgnoreCase("VLCY") == 0)
                                                terminus = "VLCY - VELACHERY";
                                            else if (terminus.compareToIgnoreCase("CGL") == 0)
                                                terminus = "CGL - CHENGALPATTU";
                                            else if (terminus.compareToIgnoreCase("TRL") == 0)
                                                terminus = "TRL - THIRUVALLUR";
                                            else if (terminus.compareToIgnoreCase("TMLP") == 0)
                                                terminus = "TMLP - THIRUMALPUR";
                                            else if (terminus.compareToIgnoreCase("AVD") == 0)
                                                terminus = "AVD - AVADI";
                                            else if (terminus.compareToIgnoreCase("AJJ") == 0)
                                                terminus = "AJJ - ARAKKONAM";
                                            else if (terminus.compareToIgnoreCase("trt") == 0)
                                                terminus = "TRT - TIRUTTANI";
                                            else if (terminus.compareToIgnoreCase("pres") == 0)
                                                terminus = "PRES - PATTABIRAM E DEPOT";
                                            else if (terminus.compareToIgnoreCase("spe") == 0)
                                                terminus = "SPE - SULLURPETA";
                                            else if (terminus.compareToIgnoreCase("pon") == 0)
                                                terminus = "PON - PONNERI";
                                            else if (terminus.compareToIgnoreCase("gpd") == 0)
                                                terminus = "GPD - GUMMIDIPOONDI";
                                            else if (terminus.compareToIgnoreCase("enr") == 0)
                                                terminus = "ENR - ENNORE";
                                            else if (terminus.compareToIgnoreCase("STM") == 0)
                                                terminus = "STM - ST THOMAS MOUNT";
                                            else if (terminus.compareToIgnoreCase("PV") == 0)
                                                terminus = "PV - PALLAVARAM";
                                            else if (terminus.compareToIgnoreCase("CJ") == 0)
                                                terminus = "CJ - KANCHEEPURAM";
                                            else if (terminus.compareToIgnoreCase("vlr") == 0)
                                                terminus = "VLR - VELLORE CONTONMENT";
                                            else if (terminus.compareToIgnoreCase("KBT") == 0)
                                                terminus = "KBT - KADAMBATTUR";
                                            else if (terminus.compareToIgnoreCase("STTM") == 0)
                                                terminus = "St Thomas Mount Metro Station";
                                            else if (terminus.compareToIgnoreCase("AIR") == 0)
                                                terminus = "Airport Metro Station";
                                            else if (terminus.compareToIgnoreCase("AGDMS") == 0)
                                                terminus = "AG DMS Metro Station";
                                            else if (terminus.compareToIgnoreCase("CNTL") == 0)
                                                terminus = "Central Metro Station";
                                            // lastHour carries over between routes, as in
                                            // findTrains, so an hour heading appears only when the
                                            // hour differs from the previous row read.
                                            if (depHour != lastHour) {
                                                direction += "</table> <p style='background-color:#A4A4A4; padding:5px;'><b>" + depHour + " - " + (depHour + 1) + " Hours</b></p><table border=1 style='width:100%' " +
                                                        "CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                                                lastHour = depHour;
                                            }

                                            // Only a lower bound applies here, so every train from
                                            // minJourneyTime on is listed and 0 lists the whole
                                            // day.
                                            if (departureTime >= minJourneyTime) {
                                                content += "<tr>" +
                                                        "<td><table>" +
                                                            "<tr><td><button " +
                                                            "id=" + resultCursor.getInt(1) +
                                                            " onClick='showToast(\"" + resultCursor.getInt(1) + "\")' " +
                                                            "style='vertical-align:center;width:100%;color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' " +
                                                            "value=" + resultCursor.getInt(1) + ">" + resultCursor.getInt(1) + "</button></td>" +
                                                            "<td>" + terminus + "</td>" +
                                                            "<td>" + trainType + "</td>" +
                                                            "</tr>" +
                                                            "<tr><td><b><center>" + ddepHour + ":" + ddepMin + "</center></b></td>" +
                                                            "<td>" + sourceStation.trim() + "</td>" +
                                                            "<td></td>" +
                                                            "</tr>";
                                                content += "<tr><td><b><center>" + darrHour + ":" + darrMin + "</center></b></td>" +
                                                            "<td>" + destinationStation.trim() + "</td>" +
                                                            "<td></td>" +
                                                        "</tr></table></td></tr>";
                                                // Each TrainTiming takes the station names as
                                                // passed, the route's distance and minutes, the
                                                // heading title and the train's type, times and
                                                // expanded terminus.
                                                routeTrains.add(new TrainTiming(resultCursor.getInt(1), 0, sourceStation, destinationStation, distance, time, title, trainType,
                                                        ddepHour + ":" + ddepMin, darrHour + ":" + darrMin, terminus, stopCount, departureTime));
                                            }

                                            direction += "<tr><td>" + resultCursor.getInt(1) + "</td><td>" + ddepHour + ":" + ddepMin + "</td><td>" + darrHour + ":" + darrMin + "</td><td>" +
                                                    resultCursor.getString(2) + "</td>" + "<td>" + trainType + "</td></tr>";
                                        } catch (Exception s2) {
                                        }
                                        if (!resultCursor.moveToNext())
                                            break;
                                    }
                                }
                                resultCursor.close();
                                // only the first route fills the stations between source and destination
                                if (stagesCollected == 0) {
                                    // Same endpoint walk as findTrains, using column 5 of the
                                    // route row and the station names as passed. It stops at the
                                    // second endpoint or at the end of the cursor.
                                    Cursor stageCursor = tdb.getRouteStages(source, destination, lineRoute, sortOrder);
                                    stageCursor.moveToFirst();
                                    int stageCount = stageCursor.getCount();
                                    String stage;
                                    boolean inRange = false;
                                    if (stageCount > 0) {
                                        while (true) {
                                            stage = stageCursor.getString(1);
                                            if ((stage.compareToIgnoreCase(sourceStation.trim()) == 0) || (stage.compareToIgnoreCase(destinationStation.trim()) == 0)) {
                                                if (inRange == true) {
                                                    stationNames[stationIndex++] = stage;
                                                    break;
                                                } else
                                                    inRange = true;
                                            }
                                            if (inRange == true) {
                                                stationNames[stationIndex++] = stage;
                                            }
                                            if (!stageCursor.moveToNext())
                                                break;
                                        }
                                    }
                                    stageCursor.close();
                                    stagesCollected = 1;
                                }
                                content += "</table></div>";
                                direction += "</table></div>";
                                // A route enters the result only with at least one listed train.
                                // Its RouteStop is named "d", against "i" for the two-leg headers
                                // of findRoutes, and carries distance, minutes, stops, line name
                                // and direction.
                                if (routeTrains.size() != 0 && routeTrains != null) {
                                    RouteStop routeStop = new RouteStop(sourceStation, destinationStation, lineName);
                                    routeStop.setDistance(distance);
                                    routeStop.setTravelTime(time);
                                    routeStop.setStopCount(stopCount);
                                    routeStop.setCode(lineName);
                                    routeStop.setDirection(title);
                                    routeStop.setName("d");
                                    routeStop.setRouteCode(routeId);
                                    routes.add(routeStop);
                                    trainDetails.addAll(routeTrains);
                                }
                            } catch (Exception ex) {
                                // A failure in this route ends the loop at once. The trains
                                // gathered so far are then not added, only the route headers
                                // already in routes.
                                break;
                            }
                            try {
                                if (routeCursor.moveToNext()) {
                                    continue;
                                }
                                // Trains from every route are sorted together by TrainTiming's own
                                // ordering and placed after all the route headers.
                                Collections.sort(trainDetails);
                                routes.addAll(trainDetails);
                                if (routes.size() == 0) {
                                    routes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
                                }
                                frequencyLabel = "Low Frquency ";
                                tripTimeText = " Trip Time - mts.";
                            } catch (Exception ex) {
                            }
                            break;
                        }
                    }
                    routeCursor.close();
                }
                // clear the station slots that were not filled
                for (; stationIndex < 50; stationIndex++) {
                    stationNames[stationIndex] = null;
                }
            } catch (SQLException s) {
                content += "not found";
            }
            ArrayList<String> stations = new ArrayList<String>();
            // The nearby search uses the full names as passed, not the codes, with the same box of
            // 4000 on each side as findTrains.
            int points[] = getStageCoordinates(gpd, sourceStation.trim());
            List<String> orderedPoints = new ArrayList<String>();
            orderedPoints = queryStationNames(gpd, points[0] - 4000, points[1] - 4000, points[0] + 4000, points[1] + 4000);
            for (String name : orderedPoints) {
                if ((!stations.contains(name)) && (name.compareToIgnoreCase("") != 0) && (name.compareToIgnoreCase(sourceStation.trim()) != 0)) {
                    stations.add(name);
                }
            }

            points = getStageCoordinates(gpd, destinationStation.trim());
            orderedPoints = queryStationNames(gpd, points[0] - 4000, points[1] - 4000, points[0] + 4000, points[1] + 4000);
            for (String name : orderedPoints) {
                if ((!stations.contains(name)) &&  (name.compareToIgnoreCase("") != 0) && (name.compareToIgnoreCase(destinationStation.trim()) != 0)) {
                    stations.add(name);
                }
            }
            int slot = 0;
            for (String name : stations) {
                // nearbyStations has 50 slots; names past the 50th are not stored.
                if (slot < nearbyStations.length)
                    nearbyStations[slot++] = name.trim();
            }
            content += "</body></html>";
            direction += "</body></html>";
            // htmlSummary is replaced here even when no direct route was found, unlike findTrains.
            htmlSummary = content;
            content = header;
            content += "<table style='width:100%;'><tr><td style='width:30%; white-space: nowrap;' align='left'><b>" + distance + " Kms.</b></td><td style='width:40%; white-space: nowrap;' align='center'><b>" + stopCount + " Stops</b></td><td style='width:30%; white-space: nowrap;' align='right'><b>0" +
                    ihours + "h " +
                    imins + "m </b></td></tr></table>" +
                    htmlSummary;
        }
        // This also covers names shorter than two characters, which skipped the search.
        if (routes.size() == 0) {
            routes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
        }
        return routes;
    }

    /**
     * Lists train counts per line and destination from a station. The first entry is a
     * TrainDetails naming the station and its '#'-joined line tables, followed by one TrainTiming
     * per counted destination from getDestinationCounts.
     */
    public List<Object> searchByType(String source, String sourceStation, String destinationStation) {

        TrainDatabase tdb = TrainDatabase.getInstance(appContext);
        List<Object> trainTimings = new ArrayList<Object>();
        ArrayList<TrainTiming> timings = new ArrayList<TrainTiming>();
        String stageCode = StageLookup.getStageCode(source.trim());
        // Line tables are kept in cursor order without removing duplicates. A station with no
        // tables makes the first read throw to the caller.
        Cursor lineCursor = tdb.getTableNamesByStage(stageCode);
        List<String> lineTables = new ArrayList<String>();
        String allLines = "";
        lineCursor.moveToFirst();
        do {
            lineTables.add(lineCursor.getString(0));
            allLines += lineCursor.getString(0) + "#";
        } while (lineCursor.moveToNext());
        lineCursor.close();
        // The count passed is the number of line tables plus 990, and allLines ends with a '#'
        // after the last table.
        trainTimings.add(new TrainDetails(source.trim(), lineTables.size() + 990,
                allLines, sourceStation, destinationStation));
        for (String lineTable : lineTables)
        {
            // Count rows: column 0 is the destination, 1 the day type and 2 the count.
            Cursor countCursor = tdb.getDestinationCounts(lineTable, stageCode);
            countCursor.moveToFirst();
            do {
                try {
                    // "W" rows multiply their value by 1000, e.g. 5 becomes 5000. "S" rows only
                    // touch timings collected before them, so an "S" row read ahead of its train's
                    // other rows changes nothing.
                    if (countCursor.getString(1).compareToIgnoreCase("W") == 0) {
                        int weekdayCount = countCursor.getInt(2);
                        weekdayCount = weekdayCount * 1000;
                        timings.add(new TrainTiming(stageCode, lineTable, countCursor.getString(0), weekdayCount));
                    } else if (countCursor.getString(1).compareToIgnoreCase("S") == 0) {
                        // "S" rows add to the offset of the timings already collected for that train
                        for (TrainTiming timing : timings) {
                            if (timing.getTerminus().trim().compareToIgnoreCase(countCursor.getString(0).trim()) == 0 && timing.getDepartureTime().equals(lineTable))
                                timing.setDayOffset(timing.getDayOffset() + countCursor.getInt(2));
                        }
                    } else {
                        // Rows of any other day type are added as read, without scaling.
                        timings.add(new TrainTiming(stageCode, lineTable, countCursor.getString(0), countCursor.getInt(2)));
                    }
                } catch (Exception ex) {
                }
            } while (countCursor.moveToNext());
            countCursor.close();
        }
        trainTimings.addAll(timings);
        return trainTimings;
    }

    /**
     * Joins the buildTimetableHtml pages for every route id through a station, each a complete
     * HTML document. Each call clears and refills stationNames, so only the last route's stations
     * remain there.
     */
    public String getStageDetailHtml(String source) {
        TrainDatabase tdb = TrainDatabase.getInstance(appContext);
        String stage = StageLookup.getStageCode(source.trim());
        Cursor routes = tdb.getRouteIdsByStage(stage);
        List<Integer> routeIds = new ArrayList<Integer>();
        String timetable = "";
        routes.moveToFirst();
        // A station with no route ids fails on this first read and throws to the caller.
        do {
            // Each row holds the id of one route through the stage.
            routeIds.add(routes.getInt(0));
        } while (routes.moveToNext());
        routes.close();
        for (int id : routeIds) {
            timetable = timetable + buildTimetableHtml(id, tdb);
        }
        return timetable;
    }


    // Times are stored as HHMM; an hour of 99 marks a service that does not stop there.
    public RouteStop findRouteStop(String input) {

        final String route_code = routeName;
        TrainDatabase db = TrainDatabase.getInstance(appContext);
        String html = "";
        int code = 0;

        try {
            // A non-numeric input leaves code at 0. That matches no range and leaves through break
            // lookup, so an empty RouteStop is returned.
            code = Integer.parseInt(input);
        } catch (Exception ignored) {

        }
        final String trainNo = input.trim();
        String[] ret = new String[2];
        ArrayList<String> list = new ArrayList<>();
        RouteStop routeStop = new RouteStop();
        Cursor train = null;
        // Two labels shape the exits. break stops skips setStops but still closes the train
        // cursor, while break lookup leaves the try before any cursor is opened.
        lookup:
        try {
            stops:
            {
                // The TRT_VLY and SLR_VLY ranges come first because they lie inside the MASMSB_TRT
                // and MASMSB_SLR ranges tested later; 43651 to 43674, for example, would otherwise
                // reach the MASMSB_TRT checks.
                if (code >= 43651 && code <= 43674) {
                    train = db.getTimetable(trainNo, "TRT_VLY");
                    train.moveToFirst();
                    // Columns 1 and 2 of the timetable row, each padded with a space on both
                    // sides, replace the band and trip time statics.
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    routeStop.setName(train.getString(train.getColumnIndex("Type")));
                    html = "<html><body>";
                    // The stage list uses the sortOrder left by the last findTrains or getTimings
                    // call, so the stop order follows that search's direction.
                    Cursor stageCursor = db.getStagesBetweenLevels(49000, 17, 49, sortOrder);
                    stageCursor.moveToFirst();
                    html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                    html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                    do {
                        try {
                            // stageCursor.getString(0) must name a column of the timetable row. If it
                            // doesn't, getColumnIndex gives -1 and getString throws. A non-numeric
                            // or blank value makes parseInt throw. Either way the stage is skipped
                            // without trace.
                            int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                            final int hours = hhmm / 100;
                            final int minutes = hhmm % 100;
                            String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                            // An hour of 99 marks a skipped station: 9999 is shown as No Stop,
                            // while 1432 is shown as 14:32.
                            if (hours == 99) {
                                time = "No" + " " + "Stop";
                            }
                            html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            // Each stop is stored as its time, a space and the station name.
                            list.add(time + " " + stageCursor.getString(1));
                        } catch (Exception e) {
                            continue;
                        }
                    } while (stageCursor.moveToNext());
                    stageCursor.close();
                } else if (code >= 43761 && code <= 43771) {
                    train = db.getTimetable(trainNo, "TRT_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    html = "<html><body>";
                    routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    routeStop.setName(train.getString(train.getColumnIndex("Type")));
                    Cursor stageCursor = db.getStagesBetweenLevels(49000, 9, 49, sortOrder);
                    stageCursor.moveToFirst();
                    html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                    html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                    do {
                        try {
                            int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                            final int hours = hhmm / 100;
                            final int minutes = hhmm % 100;
                            String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                            if (hours == 99) {
                                time = "No" + " " + "Stop";
                            }
                            html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            list.add(time + " " + stageCursor.getString(1));
                        } catch (Exception e) {
                            continue;
                        }
                    } while (stageCursor.moveToNext());
                    stageCursor.close();
                } else if (code >= 43791 && code <= 43797) {
                    train = db.getTimetable(trainNo, "TRT_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    html = "<html><body>";
                    routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    routeStop.setName(train.getString(train.getColumnIndex("Type")));
                    Cursor stageCursor = db.getStagesBetweenLevels(49100, 0, 35, sortOrder);
                    stageCursor.moveToFirst();
                    html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                    html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                    do {
                        try {
                            int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                            final int hours = hhmm / 100;
                            final int minutes = hhmm % 100;
                            String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                            if (hours == 99) {
                                time = "No" + " " + "Stop";
                            }
                            html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            list.add(time + " " + stageCursor.getString(1));
                        } catch (Exception e) {
                            continue;
                        }
                    } while (stageCursor.moveToNext());
                    stageCursor.close();
                } else if (code >= 43931 && code <= 43952) {
                    train = db.getTimetable(trainNo, "TRT_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    routeStop.setName(train.getString(train.getColumnIndex("Type")));
                    html = "<html><body>";
                    Cursor stageCursor;
                    // Only 43931 to 43938, 43941 to 43943 and 43952 get a stage list. Other
                    // numbers from 43931 to 43952 leave through break stops with code and name set
                    // but no stops.
                    if (code >= 43931 && code <= 43938) {
                        stageCursor = db.getStagesBetweenLevels(49000, 1, 49, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    } else if (code >= 43941 && code <= 43943) {
                        stageCursor = db.getStagesBetweenLevels(49000, 0, 49, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    } else {
                        if (code != 43952) {
                            break stops;
                        }
                        stageCursor = db.getStagesBetweenLevels(49000, 7, 49, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    }
                    // Every path that reaches this line has assigned stageCursor, because the only
                    // unassigned path leaves through break stops.
                    stageCursor.close();
                } else if (code >= 42651 && code <= 42854) {
                    train = db.getTimetable(trainNo, "SLR_VLY");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    html = "<html><body>";
                    routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    routeStop.setName(train.getString(train.getColumnIndex("Type")));
                    Cursor stageCursor;
                    // The sub-ranges 42651 to 42657, 42850 to 42854 and 42750 to 42751 get stages;
                    // the rest of 42651 to 42854 breaks out without stops.
                    if (code >= 42651 && code <= 42657) {
                        stageCursor = db.getStagesBetweenLevels(42750, 4, 40, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    } else if (code >= 42850 && code <= 42854) {
                        stageCursor = db.getStagesBetweenLevels(42750, 0, 40, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    } else {
                        if (code < 42750 || code > 42751) {
                            break stops;
                        }
                        stageCursor = db.getStagesBetweenLevels(42750, 6, 40, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    }
                    stageCursor.close();
                } else if (code != 43861 && code != 43851 && code != 43852) {
                    // && binds tighter than ||, so this reads as 40000 to 40999, or 66041 to
                    // 66044.
                    if (code >= 40000 && code <= 40999 || code >= 66041 && code <= 66044) {
                        train = db.getTimetable(trainNo, "MSB_TML");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor;
                        // Level ranges 0 to 19, 0 to 29, 0 to 38 and 0 to 37 are chosen by
                        // sub-range. Numbers such as 40499, 40500, 40699, 40700, 40799, 40800 and
                        // 40805 to 40999 reach the last check and break out without stops.
                        if (code >= 40000 && code < 40499) {
                            stageCursor = db.getStagesBetweenLevels(40700, 0, 19, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 40501 && code < 40699 || code == 66043 || code == 66044) {
                            stageCursor = db.getStagesBetweenLevels(40700, 0, 29, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    Log.v("TRAINDETAIL", e.getMessage());
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 40701 && code < 40799 || code == 66041 || code == 66042) {
                            stageCursor = db.getStagesBetweenLevels(40700, 0, 38, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else {
                            if (code < 40801 || code >= 40805) {
                                break stops;
                            }
                            stageCursor = db.getStagesBetweenLevels(40700, 0, 37, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        }
                        stageCursor.close();
                    } else if (code >= 41001 && code <= 41699) {
                        train = db.getTimetable(trainNo, "MSB_VLY");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor = db.getStagesBetweenLevels(41000, 0, 19, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + stageCursor.getString(1));
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                        stageCursor.close();
                    } else if (code >= 10001 && code <= 10199 || code >= 15001 && code <= 15189) {
                        train = db.getTimetable(trainNo, "KYMBD_ALNDR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor = db.getStagesBetweenLevels(45000, 0, 18, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + stageCursor.getString(1));
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                        stageCursor.close();
                    } else if (code >= 12001 && code <= 12199 || code >= 17001 && code <= 17189) {
                        train = db.getTimetable(trainNo, "KYMBD_AIR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor = db.getStagesBetweenLevels(45500, 0, 20, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + stageCursor.getString(1));
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                        stageCursor.close();
                    } else if (code >= 11001 && code <= 11199 || code >= 16001 && code <= 16199) {
                        train = db.getTimetable(trainNo, "LITL_AIR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor = db.getStagesBetweenLevels(46000, 0, 11, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                list.add(time + " " + stageCursor.getString(1));
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                        stageCursor.close();
                    } else if (code >= 48001 && code <= 48999) {
                        train = db.getTimetable(trainNo, "GPD_TBM");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor;
                        // 48001 to 48099 use levels 4 to 51 and 48501 to 48599 levels 4 to 41;
                        // 48100 to 48500 and 48600 to 48999 break out without stops.
                        if (code >= 48001 && code <= 48099) {
                            stageCursor = db.getStagesBetweenLevels(48000, 4, 51, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else {
                            if (code < 48501 || code > 48599) {
                                break stops;
                            }
                            stageCursor = db.getStagesBetweenLevels(48000, 4, 41, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        }
                        stageCursor.close();
                    } else if (code >= 42001 && code < 42999 || code >= 66025 && code <= 66036) {
                        train = db.getTimetable(trainNo, "MASMSB_SLR");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                        routeStop.setName(train.getString(train.getColumnIndex("Type")));
                        Cursor stageCursor;
                        if (code >= 42001 && code < 42399 || code == 42901) {
                            stageCursor = db.getStagesBetweenLevels(42400, 0, 18, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 42401 && code < 42449 || code >= 66025 && code < 66037) {
                            stageCursor = db.getStagesBetweenLevels(42400, 0, 22, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 42451 && code < 42459) {
                            stageCursor = db.getStagesBetweenLevels(42400, 18, 22, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 42601 && code < 42799) {
                            stageCursor = db.getStagesBetweenLevels(42800, 0, 19, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else {
                            if (code < 42801 || code >= 42899) {
                                break stops;
                            }
                            stageCursor = db.getStagesBetweenLevels(42800, 0, 23, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        }
                        stageCursor.close();
                    } else {
                        // Numbers outside 43001 to 43998 and 66001 to 66022 leave through break
                        // lookup, so the method returns an empty RouteStop.
                        if ((code < 43001 || code >= 43999) && (code < 66001 || code > 66022)) {
                            break lookup;
                        }
                        train = db.getTimetable(trainNo, "MASMSB_TRT");
                        train.moveToFirst();
                        frequencyLabel = " " + train.getString(1) + " ";
                        tripTimeText = " " + train.getString(2) + " ";
                        html = "<html><body>";
                        // Unlike the other branches, a failed DESTN or TYPE read here is ignored
                        // and the stops are still built.
                        try {
                            routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                            routeStop.setName(train.getString(train.getColumnIndex("TYPE")));
                        } catch (Exception ignored) {

                        }
                        Cursor stageCursor;
                        if (code >= 43001 && code < 43039 || code >= 66001 && code <= 66007) {
                            stageCursor = db.getStagesBetweenLevels(43100, 0, 14, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43101 && code < 43199) {
                            stageCursor = db.getStagesBetweenLevels(43100, 0, 17, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43201 && code < 43299 || code >= 43872 && code <= 43882) {
                            stageCursor = db.getStagesBetweenLevels(43500, 0, 22, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    String time1 = train.getString(train.getColumnIndex(stageCursor.getString(0)));
                                    // A blank time is treated as no stop
                                    if (time1 == null || time1.compareToIgnoreCase("") == 0 || time1.compareToIgnoreCase(" ") == 0) {
                                        time1 = "9999";
                                    }
                                    int hhmm = Integer.parseInt(time1);
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43401 && code < 43499 || code >= 66008 && code <= 66011 || code == 66013) {
                            stageCursor = db.getStagesBetweenLevels(43500, 0, 30, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    String time1 = train.getString(train.getColumnIndex(stageCursor.getString(0)));
                                    // A blank time is treated as no stop
                                    if (time1 == null || time1.compareToIgnoreCase("") == 0 || time1.compareToIgnoreCase(" ") == 0) {
                                        time1 = "9999";
                                    }
                                    int hhmm = Integer.parseInt(time1);
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        // This branch writes No-Stop with a hyphen; the others use
                                        // a space.
                                        time = "No" + "-" + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43901 && code < 43909) {
                            stageCursor = db.getStagesBetweenLevels(43500, 0, 24, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43501 && code < 43549 || code == 66014 || code == 66015 || code == 66021
                                || code == 66022) {
                            stageCursor = db.getStagesBetweenLevels(43500, 0, 31, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43551 && code < 43559) {
                            stageCursor = db.getStagesBetweenLevels(43500, 29, 32, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43831 && code < 43849 || code >= 43921 && code < 43929) {
                            stageCursor = db.getStagesBetweenLevels(43500, 12, 31, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43601 && code < 43699) {
                            stageCursor = db.getStagesBetweenLevels(43750, 0, 15, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43751 && code < 43759) {
                            stageCursor = db.getStagesBetweenLevels(43750, 0, 18, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;white-space:nowrap;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43701 && code < 43729) {
                            stageCursor = db.getStagesBetweenLevels(43820, 0, 24, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43801 && code < 43809 || code >= 43912 && code < 43919) {
                            stageCursor = db.getStagesBetweenLevels(43820, 0, 32, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else if (code >= 43821 && code < 43829 || code == 66016 || code == 66017 || code == 66018) {
                            stageCursor = db.getStagesBetweenLevels(43820, 0, 33, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        } else {
                            if (code != 66012) {
                                break stops;
                            }
                            stageCursor = db.getStagesBetweenLevels(99999, 0, 5, sortOrder);
                            stageCursor.moveToFirst();
                            html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                            html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                            do {
                                try {
                                    int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                    final int hours = hhmm / 100;
                                    final int minutes = hhmm % 100;
                                    String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                    if (hours == 99) {
                                        time = "No" + " " + "Stop";
                                    }
                                    list.add(time + " " + stageCursor.getString(1));
                                    html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                } catch (Exception e) {
                                    continue;
                                }
                            } while (stageCursor.moveToNext());
                        }
                        stageCursor.close();
                    }
                } else {
                    // The three numbers held back above read the PON_TRL table: 43861 starts at
                    // level 6, while 43851 and 43852 start at level 0.
                    train = db.getTimetable(trainNo, "PON_TRL");
                    train.moveToFirst();
                    frequencyLabel = " " + train.getString(1) + " ";
                    tripTimeText = " " + train.getString(2) + " ";
                    routeStop.setCode(train.getString(train.getColumnIndex("DESTN")));
                    routeStop.setName(train.getString(train.getColumnIndex("Type")));
                    html = "<html><body>";
                    Cursor stageCursor;
                    if (code == 43861) {
                        stageCursor = db.getStagesBetweenLevels(99998, 6, 33, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    } else {
                        if (code != 43851 && code != 43852) {
                            break stops;
                        }
                        stageCursor = db.getStagesBetweenLevels(99998, 0, 33, sortOrder);
                        stageCursor.moveToFirst();
                        html += "<table style='width:100%;' border=1  CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=HSIDES>";
                        html += "<tr><th style='text-align:left'>Station</th><th style='text-align:left'>Dep.</th></tr>";
                        do {
                            try {
                                int hhmm = Integer.parseInt(train.getString(train.getColumnIndex(stageCursor.getString(0))));
                                final int hours = hhmm / 100;
                                final int minutes = hhmm % 100;
                                String time = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
                                if (hours == 99) {
                                    time = "No" + " " + "Stop";
                                }
                                html += "<tr><td>" + stageCursor.getString(1) + "</td><td><b>" + time + "</b></td></tr>";
                                list.add(time + " " + stageCursor.getString(1));
                            } catch (Exception e) {
                                continue;
                            }
                        } while (stageCursor.moveToNext());
                    }
                    stageCursor.close();
                }
                // Runs only when a stage list was built, because break stops jumps past it.
                routeStop.setStops(list);
            }
            // Runs on the normal path and after break stops, but not after break lookup or an
            // exception; after an exception the catch closes it.
            train.close();
        } catch (Exception ignored) {
            if (train != null)
                train.close();
        }

        ret[1] = "";
        // Returned on every path; after an early exit it may hold only the code and name, or
        // nothing at all.
        return routeStop;
    }
}
