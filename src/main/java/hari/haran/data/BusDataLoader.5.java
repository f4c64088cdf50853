package hari.haran.data;

import hari.haran.Classes.NameValuePair;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.TrainTiming;
import hari.haran.Classes.Trip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Route finding for journeys that change lines: pairs the lines of two stations,
// looks up connecting trains, and builds the trips.
public class BusDataLoader {
    public static int count;
    public static String[] entries = new String[50];
    private String text;

    /**
     * For every pairing of a line code at the origin with one at the destination, this picks an
     * interchange, the two line names, the direction texts and fares. It then appends a RouteStop
     * header followed by the Trips found for it. The returned list mixes RouteStop, Trip and
     * NameValuePair objects, so readers must check the type of each entry.
     */
    public ArrayList<Object> findRoutes(String from, String to, int timeInput) {
        ArrayList<Object> foundRoutes = new ArrayList<Object>();

        ArrayList<String> urls = getStopNames(from);
        ArrayList<String> initials = getStopNames(to);
        // These are declared outside both loops, so a value set for one pairing is still present
        // when a later pairing's branch leaves it unset.
        String secRoute = "", firRoute2 = "", firRoute = "";
        String firName = "";
        String firCode = "", secCode = "";
        int tmlfare = 0, pwfare = 0;

        // Every origin line is tried against every destination line. A station served by several
        // lines can therefore add several route blocks, in loop order.
        for (String i : urls) {
            for (String q : initials) {
                // compareToIgnoreCase returning 0 is a case-insensitive equality test on the line
                // code.
                if (i.compareToIgnoreCase("MSB_TML") == 0 && q.compareToIgnoreCase("MSB_VLY") == 0) {
                    // Each route string holds two parts split by '#': the first leg's line, then
                    // the second leg's line. firRoute2 describes the alternative through Chennai
                    // Beach and is only read when pwfare is non-zero.
                    firRoute2 = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Velachery Line";
                    // Direction texts follow the same '#' layout as the route strings: the
                    // first-leg direction, then the second-leg direction.
                    firCode = "Towards Beach#Towards Velacherry";
                    // firName is the station where the first leg ends and secRoute the station
                    // where the second leg starts. Both are passed to findJourneys as the train
                    // lookup codes.
                    firName = "park";
                    firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Velachery Line";
                    secRoute = "ParkTown";
                    // tmlfare goes on the header for the route via firName and pwfare on the
                    // Chennai Beach alternative. A pwfare of 0 means the alternative is not built.
                    tmlfare = 1070041000;
                    pwfare = 1070041000;
                    secCode = "Towards Beach#Towards Velacherry";

                } else if (i.compareToIgnoreCase("MSB_TML") == 0 && q.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    firRoute2 = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Gummidipoondi Line";
                    firCode = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    firName = "park";
                    firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Central - Gummidipoondi Line";
                    secRoute = "central";
                    tmlfare = 1070042400;
                    pwfare = 1070042800;
                    secCode = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                } else if (i.compareToIgnoreCase("MSB_TML") == 0 && q.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    // Only the fares differ between these two branches; the route and direction
                    // texts are identical.
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        firRoute2 = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        firCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firName = "park";
                        firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secRoute = "central";
                        tmlfare = 1070043100;
                        pwfare = 1070043750;
                        secCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    } else {
                        firRoute2 = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        firCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firName = "park";
                        firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secRoute = "central";
                        tmlfare = 1070043500;
                        pwfare = 1070043820;
                        secCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    }
                } else if (i.compareToIgnoreCase("MSB_VLY") == 0 && q.compareToIgnoreCase("MSB_TML") == 0) {
                    firRoute2 = "Chennai Beach - Velachery Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    firCode = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                    firName = "ParkTown";
                    firRoute = "Chennai Beach - Velachery Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    secRoute = "park";
                    tmlfare = 1100040700;
                    pwfare = 1100040700;
                    secCode = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";

                } else if (i.compareToIgnoreCase("MSB_VLY") == 0 && q.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    firRoute2 = "Chennai Beach - Velachery Line#Chennai Beach - Gummidipoondi Line";
                    firCode = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    firName = "ParkTown";
                    firRoute = "Chennai Beach - Velachery Line#Chennai Central - Gummidipoondi Line";
                    secRoute = "central";
                    tmlfare = 1100042400;
                    pwfare = 1100042800;
                    secCode = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                } else if (i.compareToIgnoreCase("MSB_VLY") == 0 && q.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        firRoute2 = "Chennai Beach - Velachery Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        firCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firName = "ParkTown";
                        firRoute = "Chennai Beach - Velachery Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secRoute = "central";
                        tmlfare = 1100043100;
                        pwfare = 1100043750;
                        secCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    } else {
                        firRoute2 = "Chennai Beach - Velachery Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        firCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firName = "ParkTown";
                        firRoute = "Chennai Beach - Velachery Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secRoute = "central";
                        tmlfare = 1100043500;
                        pwfare = 1100043820;
                        secCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    }
                } else if (i.compareToIgnoreCase("MASMSB_SLR") == 0 && q.compareToIgnoreCase("MSB_TML") == 0) {
                    firRoute2 = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    firCode = "Towards Central#Towards Tambaram, Chengalpattu, Thirumalpur";
                    firName = "central";
                    firRoute = "Chennai Central - Gummidipoondi Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    secRoute = "park";
                    tmlfare = 1240040700;
                    pwfare = 1280040700;
                    secCode = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                } else if (i.compareToIgnoreCase("MASMSB_SLR") == 0 && q.compareToIgnoreCase("MSB_VLY") == 0) {
                    firRoute2 = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Velachery Line";
                    firCode = "Towards Central#Towards Velacherry";
                    firName = "central";
                    firRoute = "Chennai Central - Gummidipoondi Line#Chennai Beach - Velachery Line";
                    secRoute = "ParkTown";
                    tmlfare = 1240041000;
                    pwfare = 1280041000;
                    secCode = "Towards Beach#Towards Velacherry";
                } else if (i.compareToIgnoreCase("MASMSB_SLR") == 0 && q.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        firRoute2 = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        firCode = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firName = "central";
                        firRoute = "Chennai Central - Gummidipoondi Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secRoute = "central";
                        tmlfare = 1240043100;
                        pwfare = 1280043750;
                        secCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    } else {
                        firRoute2 = "Chennai Beach - Gummidipoondi Line#Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        firCode = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                        firName = "central";
                        firRoute = "Chennai Central - Gummidipoondi Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                        secRoute = "central";
                        tmlfare = 1240043500;
                        pwfare = 1280043820;
                        secCode = "Towards Beach#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    }
                } else if (i.compareToIgnoreCase("MASMSB_TRT") == 0 && q.compareToIgnoreCase("MSB_TML") == 0) {
                    // Only the fares depend on whether the origin is EDepotPattabiram; every text
                    // value is the same in both branches.
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        firRoute2 = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        firCode = "Towards Central#Towards Tambaram, Chengalpattu, Thirumalpur";
                        firName = "central";
                        firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        secRoute = "park";
                        tmlfare = 1310040700;
                        pwfare = 1375040700;
                        secCode = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                    } else {
                        firRoute2 = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        firCode = "Towards Central#Towards Tambaram, Chengalpattu, Thirumalpur";
                        firName = "central";
                        firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                        secRoute = "park";
                        tmlfare = 1350040700;
                        pwfare = 1382040700;
                        secCode = "Towards Beach#Towards Tambaram, Chengalpattu, Thirumalpur";
                    }
                } else if (i.compareToIgnoreCase("MASMSB_TRT") == 0 && q.compareToIgnoreCase("MSB_VLY") == 0) {
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        firRoute2 = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        firCode = "Towards Central#Towards Velacherry";
                        firName = "central";
                        firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        secRoute = "ParkTown";
                        tmlfare = 1310041000;
                        pwfare = 1375041000;
                        secCode = "Towards Beach#Towards Velacherry";
                    } else {
                        firRoute2 = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        firCode = "Towards Central#Towards Velacherry";
                        firName = "central";
                        firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Velachery Line";
                        secRoute = "ParkTown";
                        tmlfare = 1350041000;
                        pwfare = 1382041000;
                        secCode = "Towards Beach#Towards Velacherry";
                    }


                } else if (i.compareToIgnoreCase("MASMSB_TRT") == 0 && q.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        firRoute2 = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Gummidipoondi Line";
                        firCode = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                        firName = "central";
                        firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Central - Gummidipoondi Line";
                        secRoute = "central";
                        tmlfare = 1310042400;
                        pwfare = 1375042800;
                        secCode = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    } else {
                        firRoute2 = "Chennai Beach - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Beach - Gummidipoondi Line";
                        firCode = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                        firName = "central";
                        firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Chennai Central - Gummidipoondi Line";
                        secRoute = "central";
                        tmlfare = 1350042400;
                        pwfare = 1382042800;
                        secCode = "Towards Beach#Towards  Gummidipoondi, Sullurpeta";
                    }


                } else if (i.compareToIgnoreCase("MASMSB_TRT") == 0 && q.compareToIgnoreCase("KYMBD_AIR") == 0) {

                    // pwfare is 0 for this pairing, so firRoute2 and secCode are never read here.
                    firRoute = "Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line#Central - Airport Line";
                    firCode = "Towards Central#Towards  Airport";
                    firName = "central";
                    secRoute = "CentralMetro";
                    // Only tmlfare depends on the origin in this branch; there is no second
                    // alternative to price.
                    if (from.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        tmlfare = 1310045500;
                    } else {
                        tmlfare = 1350045500;
                    }
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("KYMBD_AIR") == 0 && q.compareToIgnoreCase("MASMSB_TRT") == 0) {
                    secCode = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    firRoute = "Central - Airport Line#Chennai Central - Avadi, Thiruvallur, Arakkonam, Thiruttani Line";
                    firCode = "Towards Central#Towards  Avadi, Thiruvallur, Arakkonam, Thiruttani";
                    firName = "CentralMetro";
                    secRoute = "central";
                    if (to.compareToIgnoreCase("EDepotPattabiram") == 0) {
                        tmlfare = 1550043100;
                    } else {
                        tmlfare = 1550043500;
                    }
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("MASMSB_SLR") == 0 && q.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    firRoute2 = "Chennai Beach - Gummidipoondi Line#Central - Airport Metro Line";
                    firCode = "Towards Central#Towards Airport";
                    firName = "central";
                    firRoute = "Chennai Central - Gummidipoondi Line#Cental - Airport Metro Line";
                    secRoute = "CentralMetro";
                    tmlfare = 1240045500;
                    pwfare = 1280045500;
                    secCode = "Towards Beach#Towards Airport";

                } else if (i.compareToIgnoreCase("KYMBD_AIR") == 0 && q.compareToIgnoreCase("MASMSB_SLR") == 0) {
                    firRoute2 = "Central - Airport Metro Line#Chennai Beach - Gummidipoondi Line";
                    firCode = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                    firName = "CentralMetro";
                    firRoute = "Central - Airport Line#Chennai Central - Gummidipoondi Line";
                    secRoute = "central";
                    tmlfare = 1550042400;
                    pwfare = 1550042800;
                    secCode = "Towards Central#Towards  Gummidipoondi, Sullurpeta";
                } else if (i.compareToIgnoreCase("KYMBD_AIR") == 0 && q.compareToIgnoreCase("MSB_VLY") == 0) {
                    firRoute2 = "Central - Airport Metro Line#Chennai Beach - Velachery Line";
                    firCode = "Towards Central#Towards Velacherry";
                    firName = "CentralMetro";
                    firRoute = "Central - Airport Line#Chennai Beach - Velachery Line";
                    secRoute = "ParkTown";
                    tmlfare = 1550041000;
                    pwfare = 0;
                    secCode = "Towards Central#Towards Velacherry";

                } else if (i.compareToIgnoreCase("MSB_VLY") == 0 && q.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    firRoute2 = "Chennai Beach - Velachery Line#Central - Airport Line";
                    firCode = "Towards Beach#Towards Central";
                    firName = "ParkTown";
                    firRoute = "Chennai Beach - Velachery Line#Central - Airport Line";
                    secRoute = "CentralMetro";
                    tmlfare = 1100045500;
                    pwfare = 0;
                    secCode = "Towards Beach#Towards Central";

                } else if (i.compareToIgnoreCase("MSB_TML") == 0 && q.compareToIgnoreCase("KYMBD_ALNDR") == 0) {
                    firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Shenoy Nagar - St Thomas Mount Metro Line";
                    firCode = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Shenoy Nagar";
                    // String.matches must match the whole name, so each alternative is an exact,
                    // case-insensitive station name. For origins in this list the first leg runs
                    // towards Beach rather than away from it.
                    if (from.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        firCode = "Towards Beach#Towards Shenoy Nagar";
                    }
                    firName = "Stthomasmount";
                    secRoute = "StThomasMt";
                    tmlfare = 1070045000;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("KYMBD_ALNDR") == 0 && q.compareToIgnoreCase("MSB_TML") == 0) {
                    firRoute = "Shenoy Nagar - St Thomas Mount Metro Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    firCode = "Towards St Thomas Mount#Towards Beach";
                    if (to.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        firCode = "Towards St Thomas Mount#Towards Tambaram, Chengalpattu, Thirumalpur";
                    }
                    firName = "StThomasMt";
                    secRoute = "Stthomasmount";
                    tmlfare = 1500040700;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("KYMBD_ALNDR") == 0 && q.compareToIgnoreCase("LITL_AIR") == 0) {
                    firRoute = "Shenoy Nagar - St Thomas Mount Metro Line#AG DMS Metro - Airport Metro Line";
                    // firCode is built in two steps: the first-leg direction here, then "#" and
                    // the second-leg direction appended below. Both steps are needed for the
                    // two-part layout.
                    firCode = "Towards St Thomas Mount";
                    if (from.compareToIgnoreCase("StThomasMt") == 0) {
                        firCode = "Towards Shenoy Nagar";
                    }
                    secRoute = "Alandur";
                    // The destination decides which way the second leg runs from the interchange.
                    // Stations in this list get the AG DMS Metro direction; all others get the
                    // Airport direction.
                    if (to.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        firCode = firCode + "#Towards AG DMS Metro";
                    } else {
                        firCode = firCode + "#Towards Airport";
                    }
                    firName = "Alandur";
                    tmlfare = 1500046000;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("LITL_AIR") == 0 && q.compareToIgnoreCase("KYMBD_ALNDR") == 0) {
                    firRoute = "AG DMS Metro - Airport Metro Line#Shenoy Nagar - St Thomas Mount Metro Line";
                    firCode = "Towards AG DMS Metro";
                    if (from.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        firCode = "Towards Airport";
                    }
                    secRoute = "Alandur";
                    if (to.compareToIgnoreCase("StThomasMt") == 0) {
                        firCode = firCode + "#Towards St Thomas Mount";
                    } else {
                        firCode = firCode + "#Towards Shenoy Nagar";
                    }
                    firName = "Alandur";
                    tmlfare = 1600045000;
                    pwfare = 0;

                } else if (i.compareToIgnoreCase("MSB_TML") == 0 && q.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Central - Airport Metro Line";
                    // The origin decides the interchange. Origins in the listed group change at St
                    // Thomas Mount, Beach, Fort or Park change at Park and Central, and
                    // Egmore-area origins change at Egmore. Any other origin also uses St Thomas
                    // Mount but travels in the opposite first-leg direction.
                    if (from.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        firCode = "Towards Beach#Towards Central";
                        firName = "Stthomasmount";
                        secRoute = "StThomasMt";
                    } else if (from.matches("(?i)beach|fort|park")) {
                        firCode = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Central";
                        firName = "park";
                        secRoute = "CentralMetro";
                    } else if (from.matches("(?i)Egmore|Chetpet|Nungambakkam")) {
                        firCode = "Towards Beach#Towards Central";
                        firName = "Egmore";
                        secRoute = "EgmoreMetro";
                    } else {
                        firCode = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Central";
                        firName = "Stthomasmount";
                        secRoute = "StThomasMt";
                    }

                    tmlfare = 1070045500;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("KYMBD_AIR") == 0 && q.compareToIgnoreCase("MSB_TML") == 0) {
                    firRoute = "Central - Airport Metro Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    firCode = "Towards St Thomas Mount#Towards Beach";
                    if (to.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        firCode = "Towards Airport#Towards Tambaram, Chengalpattu, Thirumalpur";
                    }
                    firName = "StThomasMt";
                    secRoute = "Stthomasmount";
                    tmlfare = 1550040700;
                    pwfare = 0;

                } else if (i.compareToIgnoreCase("KYMBD_AIR") == 0 && q.compareToIgnoreCase("LITL_AIR") == 0) {
                    firRoute = "Central - Airport Metro Line#Little Mount - Airport Metro Line";
                    firCode = "Towards Airport";
                    if (from.compareToIgnoreCase("Airport") == 0) {
                        firCode = "Towards Central";
                    }
                    secRoute = "Alandur";
                    if (to.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        firCode = firCode + "#Towards AG DMS Metro";
                    } else {
                        firCode = firCode + "#Towards Airport";
                    }
                    firName = "Alandur";
                    tmlfare = 1550046000;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("LITL_AIR") == 0 && q.compareToIgnoreCase("KYMBD_AIR") == 0) {
                    firRoute = "AG DMS Metro - Airport Metro Line#Central - Airport Metro Line";
                    firCode = "Towards AG DMS Metro";
                    if (from.matches("(?i)LittleMt|GuindyMetro|SaidapetMetro|NandanamMetro|TeynampetMetro|AGDMSMetro")) {
                        firCode = "Towards Airport";
                    }
                    secRoute = "Alandur";
                    if (to.compareToIgnoreCase("StThomasMt") == 0) {
                        firCode = firCode + "#Towards Airport";
                    } else {
                        firCode = firCode + "#Towards Central";
                    }
                    firName = "Alandur";
                    tmlfare = 1600045500;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("MSB_TML") == 0 && q.compareToIgnoreCase("LITL_AIR") == 0) {
                    firRoute = "Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line#Little Mount - Airport Metro Line";
                    if (from.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        // The destination's position on the metro line decides whether the second
                        // leg heads towards the Airport or towards AG DMS Metro.
                        if (to.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            firCode = "Towards Beach#Towards Airport";
                        } else {
                            firCode = "Towards Beach#Towards AG DMS Metro";
                        }
                    } else {
                        if (to.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            firCode = "Towards Tambaram, Chengalpattu, Thirumalpur#Towards Airport";
                        } else {
                            firCode = "Towards Beach#Towards Airport";
                        }
                    }

                    firName = "Guindy";
                    secRoute = "GuindyMetro";
                    tmlfare = 1070046000;
                    pwfare = 0;


                } else if (i.compareToIgnoreCase("LITL_AIR") == 0 && q.compareToIgnoreCase("MSB_TML") == 0) {
                    firRoute = "Little Mount - Airport Metro Line#Chennai Beach - Tambaram, Chengalpattu, Thirumalpur Line";
                    firCode = "Towards Airport#Towards Tambaram, Chengalpattu, Thirumalpur";
                    // When the destination is in this list but the origin is not, firCode keeps
                    // the value set just above.
                    if (to.matches("(?i)Palavanthangal|Meenambakkam|Tirusoolam|Pallavaram|Chromepet|TambaramSanatorium|Tambaram|Perungalathur|Vandalur|Urapakkam|Guduvancheri|Potheri|Kattangulathur|MaraimalaiNagar|SingaperumalKoil|Paranur|Chengalpattu|Reddypalyam|Villiyambakkam|Palur|Palyasivaram|Walajabad|Nathapettai|KanchipuramoldS|Kanchipuram|Thirumalpur")) {
                        if (from.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            firCode = "Towards AG DMS Metro#Towards Tambaram, Chengalpattu, Thirumalpur";
                        }
                    } else {
                        if (from.matches("(?i)Alandur|Nanganallur|MeenambakkamMetro|Airport")) {
                            firCode = "Towards AG DMS Metro#Towards Beach";
                        } else {
                            firCode = "Towards Airport#Towards Beach";
                        }
                    }

                    firName = "GuindyMetro";
                    secRoute = "Guindy";
                    tmlfare = 1600040700;
                    pwfare = 0;


                } else {
                    // no known interchange: the previous route values are kept and no second leg is built
                    tmlfare = 0;
                    pwfare = 0;
                }
                // Any exception thrown while building this pairing's results is dropped. Entries
                // already appended stay in foundRoutes, and the loop moves to the next pairing.
                try {
                    // The header's start is "origin#first interchange" and its end is "second
                    // interchange#destination", using display names.
                    RouteStop rs = new RouteStop(StationNames.getDisplayName(from).trim() + "#" + StationNames.getDisplayName(firName).trim(), StationNames.getDisplayName(secRoute).trim() + "#" + StationNames.getDisplayName(to).trim(), firRoute);
                    rs.setCode(firCode);
                    rs.setName("i");
                    rs.setFare(tmlfare);
                    ArrayList<Trip> temp = findJourneys(from, to, firName, secRoute, timeInput);
                    // The header is added only together with at least one Trip, so a RouteStop in
                    // the result is always followed by its trips.
                    if (temp.size() != 0) {
                        foundRoutes.add(rs);
                        foundRoutes.addAll(temp);
                    }
                    // continue moves to the next destination line, skipping the Chennai Beach
                    // alternative for this pairing.
                    if (pwfare == 0) {
                        continue;
                    }
                    // alternative journey changing at Chennai Beach
                    RouteStop rs2 = new RouteStop(StationNames.getDisplayName(from).trim(), StationNames.getDisplayName(secRoute).trim(), firRoute2);
                    rs2.setCode(secCode);
                    rs2.setName("i");
                    rs2.setFare(pwfare);
                    // Both legs use "beach" as the lookup code, so the change is made at Chennai
                    // Beach rather than at firName/secRoute.
                    ArrayList<Trip> temp2 = findJourneys(StationNames.getDisplayName(from).trim() + "#Chennai Beach", StationNames.getDisplayName(secRoute).trim() + "#Chennai Beach", "beach", "beach", timeInput);
                    if (temp2.size() != 0) {
                        foundRoutes.add(rs2);
                        foundRoutes.addAll(temp2);
                    } else if (foundRoutes.size() == 0) {
                        foundRoutes.add(new NameValuePair("Route Not Found", "No Trains on this Route at this hour"));
                    }

                } catch (Exception e) {

                }


            }
        }


        return foundRoutes;
    }

    /**
     * For each first-leg train in the time window, this looks for a connecting second-leg train at
     * the interchange. It keeps a Trip only when the earliest candidate leaves within the change
     * allowance. Times are HHMM integers, for example 9:30 as 930.
     */
    public ArrayList<Trip> findJourneys(String fromName, String toName, String fromCode, String toCode, int timeInput) {
        ArrayList<Trip> foundJourneys = new ArrayList<>();
        Trip t = null;
        // The first-leg window spans timeInput to timeInput + 200, for example 930 to 1130. The
        // sum is plain integer arithmetic, so 2330 gives an upper bound of 2530.
        List<TrainTiming> firstTrains = findTrains(fromName, fromCode, timeInput, timeInput + 200);
        for (TrainTiming firstscroll : firstTrains) {
            String firarri = firstscroll.getArrivalTime();
            // A new formatter is created on each pass; SimpleDateFormat is not thread-safe, so an
            // instance must not be shared across threads.
            SimpleDateFormat formato = new SimpleDateFormat("HH:mm");
            Date dato1 = new Date();
            try {
                // Only hours and minutes are parsed. A string that does not parse leaves dato1 at
                // the moment it was created.
                dato1 = formato.parse(firarri);
            } catch (Exception e) {
            }
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(dato1);
            // The arrival time is converted to HHMM, for example 07:45 becomes 745.
            int timeInputStart = startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE);
            formato.format(startCal.getTime());

            // Second-leg trains are searched from the arrival time up to one hour later, for
            // example 745 to 845.
            List<TrainTiming> secondTrains = findTrains(toCode, toName, timeInputStart, timeInputStart + 100);
            int changeTime = 20;
            // Calendar is used so the allowance rolls over the hour correctly: 07:45 plus 20
            // minutes is 08:05, giving 805. Adding 20 to 745 directly would give the invalid value
            // 765.
            startCal.add(Calendar.MINUTE, changeTime);

            int timeInputend = startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE);

            // This placeholder is only kept when no second train qualifies, and in that case the
            // Trip is not added. It therefore never reaches the results.
            TrainTiming secondscroll = new TrainTiming(112, 0, "check", "end", 10, 10, "MAS", "S", "00:00", "12:12", "Perambur", 10, 0);
            String nextStr = "";
            boolean valid = true;
            int k = 0;
            // Only the first candidate is tested against the change allowance. Every later
            // candidate's getStationName text is collected for the "Next at" line, separated by
            // spaces with a trailing space.
            for (TrainTiming i : secondTrains) {

                if (k == 0) {
                    try {
                        dato1 = formato.parse(i.getStationName());
                    } catch (Exception e) {
                    }
                    startCal.setTime(dato1);
                    // The first candidate must leave no later than 20 minutes after arrival. If it
                    // leaves later, the whole connection for this first-leg train is dropped, even
                    // if other candidates exist.
                    if (startCal.get(Calendar.HOUR_OF_DAY) * 100 + startCal.get(Calendar.MINUTE) <= timeInputend) {
                        secondscroll = i;
                    } else {
                        valid = false;
                    }

                } else {
                    nextStr += i.getStationName() + " ";
                }
                k++;
            }
            StationNames.getDisplayName(fromCode).trim().length();
            StationNames.getDisplayName(toCode).trim().length();

            String firstCode = StationNames.getDisplayName(fromCode).trim();

            String secondCode = StationNames.getDisplayName(toCode).trim();

            // A Trip is built for every first-leg train but is kept only when a second train
            // exists and passed the allowance check.
            t = new Trip(fromName, toName, firstCode, secondCode, firstscroll, secondscroll, "Next at " + nextStr);
            if (secondTrains.size() != 0 && valid == true) {
                foundJourneys.add(t);
            }

        }
        return foundJourneys;
    }
}
