package hari.haran.data;

/**
 * Holds route and station data in static fields shared by the whole process, so a value written by
 * one caller is what every other caller reads next. ROUTE_CODES alternates key and display name,
 * so keys sit at even indexes and each name at the index after its key. An odd element anywhere
 * would shift every later pair. Keys are not unique: "101", "170" and "21g" each appear in the
 * plain, Deluxe and AC sections with different names, and "12" appears twice in one section. A
 * search by key alone that stops at the first hit returns the earliest entry. Only the key and the
 * display name together identify one pair.
 */
public class BusDataLoader {

    /**
     * Starts at 10 but is neither final nor private, so any class can reassign it. Code that reads
     * it must not assume it still holds 10.
     */
    public static int columnBase = 10;
    /**
     * A static int with no initializer, so it reads 0 until something assigns it.
     */
    public static int count;
    /**
     * Both fields stay null until assigned. Concatenating them before then yields the text "null",
     * and calling a method on them throws NullPointerException.
     */
    public static String query, route;
    /**
     * Like the fields above, these start as null and keep whatever value was last written, from
     * any caller.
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
     * Fixed at 50 slots, and every slot is null until filled. Writing index 50 or higher throws
     * ArrayIndexOutOfBoundsException. Readers that walk the whole array must skip null slots.
     */
    public static String stationNameArr[] = new String[50];
    /**
     * Also fixed at 50 null slots, the same size as stationNameArr. Growing only one of the two
     * gives them different bounds, so a loop sized by one array can overrun the other.
     */
    public static String nearbyStationArr[] = new String[50];

    /**
     * These default to "FIRST" and "LAST", but they are neither final nor private. A reassignment
     * anywhere changes the text every later reader sees.
     */
    public static String firstBus="FIRST",lastBus="LAST";


}
