package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.android.gms.maps.model.LatLng;

import hari.haran.Classes.Place;
import hari.haran.Classes.Station;
import hari.haran.Classes.TrainInfo;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.GlobalVariables;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The static fields hold the outcome of the most recent load and are shared across instances.
 */
public class BusDataLoader {

	private Context appContext;
	private String routeName;
	public static int columnBase = 10; // this is the start of the bus stops

	public static String sortOrder, frequencyLabel, tripTimeText;
	public static String firstBusColumn = "FIRST", lastBusColumn = "LAST";
	public static String[] stationNames = new String[50];
	public static int count;

	/**
	 * Builds a TrainInfo for the route from the stage, day, night and GS tables. Errors inside
	 * each step are swallowed, so a partly filled result can come back.
	 */
	public TrainInfo loadRoute(String routeNo, String from) {
		BusRouteDatabase db = BusRouteDatabase.getInstance(appContext);
		routeName = routeNo.toUpperCase().trim();
		TrainInfo r = new TrainInfo();
		r.setName(routeName);
		String trainName = routeName;

		String desc[] = new String[2];
		// stationNames is static and shared by all instances, so each load resets its first 30
		// slots before refilling.
		for (int i = 0; i < 30; i++) {
			stationNames[i] = null;
		}

		desc[0] = "<html><body>" + "<table><tr>" + "<td>"
				+ "</td></tr><tr><td>" + "</tr></td>";

		// get station information
		try {
			Cursor c = db.getRouteByNo(trainName);
			c.getColumnIndex("route_no_id");

			c.moveToFirst();

			// column at which the stage scan stopped; entries from here on are cleared
			int column = 1;
			if (c != null) 
			{
				try {
					r.setOrigin(c.getString(c.getColumnIndex("origin")));
					r.setDestination(c.getString(c
							.getColumnIndex("destn")));
					// The three columns just before the stages are read by position, not by name.
					desc[0] += "<center><b>"
							+ c.getString(columnBase - 4).toUpperCase()
							+ "</b> </center>";

					desc[0] += "<center><b>"
							+ c.getString(columnBase - 3).toUpperCase()
							+ "</b> <i>to</i> <b>"
							+ c.getString(columnBase - 2).toUpperCase()
							+ "</b>";
					desc[0] += "<table>";

					// Columns 0 to 5 are read by position, so the query's column order must stay
					// fixed.
					int duration = c.getInt(0);
					int seats = c.getInt(1);
					int price = c.getInt(2);
					int halts = c.getInt(3);
					int delay = c.getInt(4);
					int speed = c.getInt(5);
					int total = price + halts + delay + speed;
					// Integer division, with a zero guard against a row with no fares. For
					// example, duration 60 and a fare total of 8 give 120 / 8 = 15, which is High
					// Frequency.
					int frequency = total != 0 ? (2 * duration) / total : 0;
					r.setPosition(duration);
					r.setSeats(seats);
					r.setPrice(price);
					r.setHalts(halts);
					r.setDelay(delay);
					r.setSpeed(speed);
					r.setSortOrder(frequency);

					desc[0] += "<tr>" + "<td><b>Travel Duration: </b></td>"
							+ "<td>" + duration + " mts(approx.)" + "</td>"
							+ "</tr>";

					desc[0] += "<tr>" + "<td><b>AC Volvo: </b></td>" + "<td>"
							+ price + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Express: </b></td>" + "<td>"
							+ halts + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Deluxe: </b></td>" + "<td>"
							+ delay + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Ordinary: </b></td>" + "<td>"
							+ speed + "</td>" + "</tr>";
					desc[0] += "<tr>" + "<td><b>Frequency: </b></td>" + "<td>"
							+ frequency + " mts(approx.)" + "</td>"
							+ "</tr></table>";
					desc[0] += "<br/><b>Stages</b><br/><br/><table>";

					// 16 or less is high, 17 to 30 is medium, and anything above 30 is low.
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
				// Station labels are loaded on first use. appContext must be the GlobalVariables
				// application.
				ArrayList<Station> allStageLabels = ((GlobalVariables)appContext).getAllStations();
				if (allStageLabels == null)
				{
					((GlobalVariables)appContext).loadData();
					allStageLabels = ((GlobalVariables)appContext).getAllStations();	
				}
				
				
				int effectiveStagCount = 1;
				String currStage;
				ArrayList<String> stageList = new ArrayList<String>();
				try 
				{
					// Stage names start at columnBase. The scan stops at the first null or empty
					// column, so stages must be stored in consecutive columns.
					for (column = columnBase; column < c.getColumnCount(); column++) 
					{
						currStage = c.getString(column);
						//is the stagename unavailable?
						if (currStage == null || currStage.compareToIgnoreCase("") == 0)
						{
							break;
						}
						
						// add labels to the station
						for (Station s : allStageLabels) 
						{
							// Only the label is trimmed before the case-insensitive match. A stage
							// name is added once even when several labels match it.
							if (s.getLabel().trim().compareToIgnoreCase(currStage) == 0
									&& !stageList.contains(currStage)) 
							{
								allBusStages.add(new Station(s.getLabel(),currStage, s.getCity(), 'B'));
								stageList.add(currStage);
							}
						}
						
						if (currStage != null)
						{
							// Fills the static array from index 0 in stage order. Earlier contents
							// survive only beyond the last written slot.
							stationNames[effectiveStagCount - 1] = currStage;
							effectiveStagCount++;
							if (currStage.length() != 0)
							{
								desc[0] += "<tr><td>"
								+ currStage.toUpperCase()
								+ "</td></tr>";
							}
						}

					}

					r.setStations(allBusStages);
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

			c.close();

			for (; column < 50; column++) {
				stationNames[column] = null;
			}

		} catch (SQLException e) {
			desc[0] += "not found";

		}

		// get route info
		desc[1] = "";
		try {
			Cursor c = db.getMsRoutes(trainName);

			c.moveToFirst();

			if (c != null) {
				try {

					if (c.getCount() != 0) {
						do {
							String f = c.getString(2);
							String t = c.getString(3);
							String ct = c.getString(4);
							r.setCategory(ct);

							String firstBus = c.getString(c
									.getColumnIndex(firstBusColumn));
							String lastBus = c.getString(c
									.getColumnIndex(lastBusColumn));
							// Each row overwrites these values, so the last row's first and last
							// times remain.
							r.setArrivalTime(firstBus);
							r.setDuration(lastBus);

							desc[1] += "<p><b>" + f.toUpperCase()
									+ "</b> <i>to</i> <b>"
									+ t.toUpperCase() + "</b></p><p >" + ct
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
			Cursor n = db.getNsRoutes(trainName);
			try {
				n.moveToFirst();

				if (n != null && (n.getCount() != 0)) {
					desc[1] += "<b>Night Bus Timings</b>";
					do {
						String f = n.getString(2);
						String t = n.getString(3);
						String ct = n.getString(4);

						String firstBus = n.getString(n
								.getColumnIndex(firstBusColumn));
						String lastBus = n.getString(n
								.getColumnIndex(lastBusColumn));
						// Night-bus first and last times and text go into the distance, notes and
						// coach fields.
						r.setDistance(firstBus);
						r.setNotes(lastBus);
						r.setCoach(ct);
						desc[1] += "<p><b>" + f.toUpperCase()
								+ "</b> <i>to</i> <b>" + t.toUpperCase()
								+ "</b></p><p >" + ct + "</p>";
					} while (n.moveToNext());
				}
			} catch (Exception ex) {
			}
			n.close();

			// get gs route info
			Cursor g = db.getGsRoutes(trainName);
			try {
				g.moveToFirst();

				if (g != null && (g.getCount() != 0)) {
					desc[1] += "<b>GS Timings</b>";
					do {
						String f = g.getString(2);
						String t = g.getString(3);
						String ct = g.getString(4);
						r.setWeekdays(ct);

						String firstBus = g.getString(g
								.getColumnIndex(firstBusColumn));
						String lastBus = g.getString(g
								.getColumnIndex(lastBusColumn));
						// GS first and last times go into the day and status fields, and the text
						// goes into weekdays.
						r.setDay(firstBus);
						r.setStatus(lastBus);
						desc[1] += "<p><b>" + f.toUpperCase()
								+ "</b> <i>to</i> <b>" + t.toUpperCase()
								+ "</b></p><p >" + ct + "</p>";
					} while (g.moveToNext());

				}
			} catch (Exception ex) {
			}
			g.close();

		} catch (SQLException e) {
			desc[0] += "timings not found" + e.getMessage();
		}

		return r;
	}

	/*
	 * Looks up the geo coordinates and city of the given stages and builds a
	 * place from the first two of them; null if they cannot be found.
	 */
	public Place findStageLocations(ArrayList<String> stations) {
		HashMap<String, LatLng> jid = new HashMap<String, LatLng>();
		HashMap<String, String> jcity = new HashMap<String, String>();
		String[] defaultStages = { 
				"Broadway",
				"Chepauk"
				};
		
		Place j = null;

			GeoPointDatabase station;
			try 
			{
				station = GeoPointDatabase.getInstance(appContext);
				//====================================
				//fetch the bus stop details
				//====================================
				try 
				{
					stations.size();
					for (String p : stations) 
					{
						// Defaults the city to the stage name itself. Column 4 replaces it only
						// when that column is non-empty.
						jcity.put(p, p);
						if (p.trim() == null)
						{
							continue;
						}
						
						Cursor city = station.getPlaceById(p.trim());
						city.moveToFirst();
						
						if (city != null) 
						{
							double lat = 0, lng = 0;
							do 
							{
								try 
								{
									lat = (int) city.getDouble(1);
									lng = (int) city.getDouble(2);
	
									// Coordinates are stored as integers in millionths of a
									// degree. For example, 13082680 becomes 13.08268. The int cast
									// drops any stored fraction first.
									lat = lat / 1E6;
									lng = lng / 1E6;
	
									LatLng latlng1 = new LatLng(lat, lng);
	
									// remember the stage's coordinates
									jid.put(p, latlng1);
									
									if (city.getString(4)!= null && city.getString(4).compareToIgnoreCase("") != 0)
									{
										jcity.put(p, city.getString(4));
									}
									city.getString(0);
								} 
								catch (Exception e) 
								{
									
								}

							} while (city.moveToNext());
						}// cursor check
						city.close();
					}// for loop stage list
				} 
				catch (Exception e) 
				{
				}

				//check if the geocordinates are present
				if (jid.size() > 1 && jcity.size() > 1
						&& stations.size() > 1) 
				{
					j = new Place("success", "success", stations.get(0),
							stations.get(1));
					j.setLocation(jid.get(stations.get(0)));
					j.setStopLocation(jid.get(stations.get(1)));
					
					j.setCity(jcity.get(stations.get(0)));
					j.setAddress(jcity.get(stations.get(1)));
					

				}
				else
				{
					j = null;
				}

			} 
			catch (Exception e) 
			{
			}
		

		return j;
	}

	
}
