package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GlobalVariables;
import java.util.ArrayList;

/**
 * Loads bus route details from BusRouteDatabase into a TrainInfo. Results also go into static
 * fields, so every load shares that state.
 */
public class BusDataLoader {

  private String routeName;
  private Context appContext;
  /**
   * Stage names of the most recently loaded route, in row order. A call on any instance overwrites
   * them.
   */
  public static String[] stationNames = new String[50];

  public static String firstBusColumn = "FIRST";
  public static String lastBusColumn = "LAST";
  // Stage names are stored in the route row starting at this column
  public static int columnBase = 10;
  public static int count;
  public static String sortOrder;

  public static String frequencyLabel;
  public static String tripTimeText;
  public static String direction;

  public BusDataLoader(Context context) {
    super();
    appContext = context;
  }

  /**
   * Builds a TrainInfo for one bus route from the route row, the station list and five timing
   * queries. It also rewrites the static fields of this class.
   */
  public TrainInfo getRouteDetails(String routeName) {

    BusRouteDatabase db = BusRouteDatabase.getInstance(appContext);
    Cursor csr;
    this.routeName = routeName.toUpperCase().trim();
    TrainInfo info = new TrainInfo();
    info.setName(this.routeName);
    // Rebinds the parameter so every later query uses the upper-cased, trimmed name.
    routeName = this.routeName;
    StringBuilder htmlString = new StringBuilder();
    StringBuilder htmlString1 = new StringBuilder();
    // stationNames is static and shared by every loader, so the earlier route's names are cleared
    // before this one fills it.
    for (int i = 0; i < 30; i++)
      stationNames[i] = null;

    htmlString.append("<html><body><table><tr><td></td></tr><tr><td></tr></td>");

    try {
      csr = db.getRouteByNo(routeName);
      csr.getColumnIndex("route_no_id");
      csr.moveToFirst();

      if (csr != null) {

        try {

          info.setOrigin(csr.getString(csr.getColumnIndex("origin")));
          info.setDestination(csr.getString(csr.getColumnIndex("destn")));
          // Header columns sit just below columnBase; with 10 they are columns 6, 7 and 8.
          // Changing columnBase moves these reads as well.
          htmlString.append("<center><b>" + csr.getString(columnBase - 4).toUpperCase()
              + "</b> </center>");
          htmlString.append("<center><b>" + csr.getString(columnBase - 3).toUpperCase()
              + "</b> <i>to</i> <b>" + csr.getString(columnBase - 2).toUpperCase()
              + "</b><table>");

          // The first six columns are read by position, so the route table's column order must
          // stay as it is.
          int duration = csr.getInt(0);
          int onlyAtH = csr.getInt(1);
          int ac_volvo = csr.getInt(2);
          int express = csr.getInt(3);
          int deluxe = csr.getInt(4);
          int ordinary = csr.getInt(5);

          int total = ac_volvo + express + deluxe + ordinary;
          int freq = 0;

          // Integer division of twice the duration by the bus count. For example, duration 60 with
          // 8 buses gives 120 / 8 = 15 minutes. With no buses, freq stays 0.
          if (total != 0)
            freq = (2 * duration) / total;

          // Route figures are carried in these TrainInfo setters, and any reader of info must use
          // the same mapping.
          info.setPosition(duration);
          info.setSeats(onlyAtH);
          info.setPrice(ac_volvo);
          info.setHalts(express);
          info.setDelay(deluxe);
          info.setSpeed(ordinary);
          info.setSortOrder(freq);

          htmlString.append("<tr><td><b>Travel Duration: </b></td><td>" + duration
              + " mts(approx.)</td></tr>");

          htmlString.append("<tr><td><b>AC Volvo: </b></td><td>" + ac_volvo + "</td></tr>");
          htmlString.append("<tr><td><b>Express: </b></td><td>" + express + "</td></tr>");
          htmlString.append("<tr><td><b>Deluxe: </b></td><td>" + deluxe + "</td></tr>");
          htmlString.append("<tr><td><b>Ordinary: </b></td><td>" + ordinary + "</td></tr>");
          htmlString.append("<tr><td><b>Frequency: </b></td><td>" + freq
              + " mts(approx.)</td></tr></table><br/><b>Stages</b><br/><br/><table>");

          // Bands are up to 16 minutes high, 17 to 30 medium, and above 30 low. A freq of 0 falls
          // in the high band.
          frequencyLabel = freq <= 16 ? "High Frequency " : (freq > 16 && freq <= 30) ? "Medium Frquency " : "Low Frquency ";
          tripTimeText = " Trip Time - " + duration + " mts.";

        } catch (Exception e) {

        }

        ArrayList<Station> stations = new ArrayList<Station>();
        // appContext must be the GlobalVariables application object or this cast throws. The
        // station list is loaded only when it is still null.
        ArrayList<Station> ppls = ((GlobalVariables) appContext).getAllStations();
        if (ppls == null) {
          ((GlobalVariables) appContext).loadData();
          ppls = ((GlobalVariables) appContext).getAllStations();
        }

        ArrayList<String> stationsD = new ArrayList<String>();
        int i = columnBase;
        int stageIndex = 1;

        try {

          Station e;
          for (; i < csr.getColumnCount(); i++) {

            String station = csr.getString(i);

            for (Station p : ppls) {

              // Labels are compared trimmed and case-insensitively. stationsD stops a stage that
              // repeats in the row from adding a second Station.
              if (p.getLabel().trim().compareToIgnoreCase(station) == 0
                  && !stationsD.contains(station)) {

                String id = p.getLabel();
                String label = p.getName();
                String city = p.getCity();

                e = new Station(id, label, city, 'B');
                stations.add(e);
                stationsD.add(station);
              }
            }

            if (station != null) {

              // Slots follow non-null columns only, so the k-th stage lands in stationNames[k - 1]
              // whichever column held it.
              stationNames[stageIndex - 1] = station;
              stageIndex++;

              // An empty name still takes a slot in stationNames but gets no HTML row.
              if (station.length() == 0)
                continue;

              htmlString.append("<tr><td>" + station.toUpperCase() + "</td></tr>");
            }

          }

          info.setStations(stations);
        } catch (Exception v) {
          htmlString.append("<br/><br/><p><i>Bus Route: " + this.routeName + " is not found</i></p>");
        }

        csr.close();
        // i equals the column count here, so clearing starts at that index and runs to the end of
        // the 50 slots.
        for (; i < 50; i++)
          stationNames[i] = null;
      }
    } catch (SQLException e) {
      htmlString.append("not found");
    }

    htmlString1.append("");
    try {

      csr = db.getMsRoutes(routeName);
      csr.moveToFirst();

      if (csr != null) {

        try {

          if (csr.getCount() == 0) {
            htmlString1.append("No Bus Timings Found");
          } else {

            do {
              // Columns 2, 3 and 4 are read by position as from-stage, to-stage and a note. The
              // times are read through the FIRST and LAST column names.
              String stage = csr.getString(2);
              String stage1 = csr.getString(3);
              String stage2 = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              // Set on every row, so info keeps only the last row's times.
              info.setArrivalTime(firstBus);
              info.setDuration(lastBus);

              if (firstBus != null && lastBus != null) {

                // A null or empty time drops the First/Last line and shows only the stages and
                // note.
                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
                } else {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + stage2 + "</p>");
                }

              } else {
                htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                    + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
              }

            } while (csr.moveToNext());

            info.setCategory(htmlString1.toString());

          }
        } catch (Exception e) {

        }

        csr.close();
        // Each schedule type gets a fresh builder, so its HTML goes into its own TrainInfo field.
        htmlString1 = new StringBuilder();
        htmlString1.append("");

        csr = db.getNsRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            // The heading is added only when the query returned rows. An empty result leaves the
            // matching field unset.
            htmlString1.append("<b>Night Bus Timings</b>");
            do {
              String stage = csr.getString(2);
              String stage1 = csr.getString(3);
              String stage2 = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              info.setDistance(firstBus);
              info.setNotes(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
                } else {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + stage2 + "</p>");
                }

              } else {
                htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                    + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
              }

            } while (csr.moveToNext());

            info.setCoach(htmlString1.toString());

          }

        } catch (Exception e) {

        }
        csr.close();

        htmlString1 = new StringBuilder();
        htmlString1.append("");

        csr = db.getGsRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            htmlString1.append("<b>GS Timings</b>");
            do {
              String stage = csr.getString(2);
              String stage1 = csr.getString(3);
              String stage2 = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              info.setDay(firstBus);
              info.setStatus(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
                } else {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + stage2 + "</p>");
                }

              } else {
                htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                    + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
              }

            } while (csr.moveToNext());

            info.setWeekdays(htmlString1.toString());

          }

        } catch (Exception e) {

        }
        csr.close();

        htmlString1 = new StringBuilder();
        htmlString1.append("");

        csr = db.getAcRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            htmlString1.append("<b>AC Timings</b>");
            do {
              String stage = csr.getString(2);
              String stage1 = csr.getString(3);
              String stage2 = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              info.setPlatform(firstBus);
              info.setRoute(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
                } else {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + stage2 + "</p>");
                }

              } else {
                htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                    + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
              }

            } while (csr.moveToNext());

            info.setRemark(htmlString1.toString());

          }
        } catch (Exception e) {

        }
        csr.close();

        htmlString1 = new StringBuilder();
        htmlString1.append("");

        csr = db.getLsRoutes(routeName);

        try {

          csr.moveToFirst();

          if (csr != null && csr.getCount() != 0) {

            htmlString1.append("<b>Ladies Special Timings</b>");
            do {
              String stage = csr.getString(2);
              String stage1 = csr.getString(3);
              String stage2 = csr.getString(4);
              String firstBus = csr.getString(csr.getColumnIndex(firstBusColumn));
              String lastBus = csr.getString(csr.getColumnIndex(lastBusColumn));
              info.setFare(firstBus);
              info.setMode(lastBus);

              if (firstBus != null && lastBus != null) {

                if (firstBus.compareToIgnoreCase("") == 0 || lastBus.compareToIgnoreCase("") == 0) {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
                } else {

                  htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                      + stage1.toUpperCase() + "</b></p><p><b>First Bus : </b>" + firstBus
                      + " <b>Last Bus : </b>" + lastBus + "</p><p >" + stage2 + "</p>");
                }

              } else {
                htmlString1.append("<p><b>" + stage.toUpperCase() + "</b> <i>to</i> <b>"
                    + stage1.toUpperCase() + "</b></p><p >" + stage2 + "</p>");
              }

            } while (csr.moveToNext());

            info.setCode(htmlString1.toString());

          }

        } catch (Exception e) {

        }

        csr.close();
      }

    } catch (SQLException e) {

      htmlString.append("timings not found" + e.getMessage());

    }

    return info;

  }

}
