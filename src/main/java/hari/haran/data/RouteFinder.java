/*
 * Plans bus journeys, and bus-train-bus journeys, between two named stages using a bus route
 * database and a geo-point database. Results go into itineraries, and an HTML page goes into
 * htmlOutput[0]. searchRoutes starts each search and stores the upper-cased, trimmed endpoints in
 * fromStop, toStop, fromKey and toKey; buildJourney, findRoutes, buildItineraries and
 * planTwoStageRoute read those fields, so they depend on it running first. It lists direct routes,
 * and when there are none, or only one that runs rarely, it ranks change stages by detour distance
 * and service level. It then renders two-leg journeys, or falls back to three-leg ones, and
 * finally may add a journey through stations. Most failures are caught and end as shorter results.
 */
package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import hari.haran.Classes.Journey;
import hari.haran.Classes.Route;
import hari.haran.Classes.RouteStop;
import hari.haran.Classes.ScoredItem;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainRoute;
import hari.haran.Utils.BusRouteDatabase;
import hari.haran.Utils.GeoPointDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Holds the state of one search. searchRoutes appends to itineraries and nothing in this class
 * removes from it, so successive searches on one instance accumulate their results. htmlOutput[0],
 * by contrast, is reassigned at the start of each search.
 */
public class RouteFinder {
	/**
	 * Holds a mix of types: searchRoutes adds TrainInfo entries for direct routes, buildJourney
	 * and findRoutes add TrainRoute entries for journeys with changes, and buildItineraries adds
	 * Route entries for journeys by train. Readers have to check each element's type.
	 */
	List<Object> itineraries = new ArrayList<Object> ();

	/**
	 * Returns the straight-line distance in km between two stages, each looked up in gp after
	 * trimming and upper-casing. A stage with no coordinates yields 0,0 from getCoordinates, so
	 * the distance is measured to that point instead of failing. Only an exception, such as one
	 * from a null argument, gives 0.0.
	 */
	public double distanceKm(String point1, String point2, GeoPointDatabase gp) {
		float distanceValue;
		try
		{
			int[] coord1 = getCoordinates(gp,point1.trim().toUpperCase());
		    // Stored coordinates are whole numbers of millionths of a degree, so dividing by 1e6
		    // gives the degrees that Location.distanceBetween expects; for example 13082700
		    // becomes 13.0827.
		    double latSrc = coord1[0]/1e6;
		    double lngSrc = coord1[1]/1e6;
			float dist[] = new float[1];
			int[] coord2 = getCoordinates(gp,point2.trim().toUpperCase());
		    double latDest = coord2[0]/1e6;
		    double lngDest = coord2[1]/1e6;
	        // distanceBetween writes the distance in metres into dist[0].
	        Location.distanceBetween(latSrc, lngSrc, latDest, lngDest, dist);
	        distanceValue = dist[0];
		}
		catch (Exception ex)
		{
			return 0.0;
		}
        // Converts metres to km, so 4520 m returns 4.52.
        return distanceValue/1000.0;
	}
	/**
	 * Returns {latitude, longitude} in millionths of a degree, read from columns 1 and 2 of the
	 * first row that getPlaceById returns for userStop. No row, a read error or a failed query all
	 * leave {0, 0}, so callers get a position at latitude and longitude zero instead of an
	 * exception.
	 */
	public int[] getCoordinates(GeoPointDatabase gp,String userStop) {
		int[] coord = new int[2];
		try {
			Cursor pcursor=gp.getPlaceById(userStop);
			pcursor.moveToFirst();
			if (pcursor!=null)
			{
				try
				{
					// The int cast drops any fraction of the stored value, so 13082700.9 becomes
					// 13082700.
					coord[0]=(int)pcursor.getDouble(1);
					coord[1]=(int)pcursor.getDouble(2);
				}
				catch(Exception ex)
				{
				}
			}
			// After a read error in the inner block the cursor is still closed here, because that
			// error is caught inside.
			pcursor.close();
		}
		catch(Exception e) {
		}
		return coord;
	}
	private Context context;
	/**
	 * The context is kept only to fetch the shared database instances in getDirectRoutes and
	 * searchRoutes.
	 */
	public RouteFinder(Context context) {
		this.context = context;
	}
	// first column of a route row that holds a stage name
	public static int startColumn=10;
	// set to 1 when a frequent direct service was found
	public static int directRouteFound;

	/**
	 * Index 0 is the HTML page built by searchRoutes and extended by buildJourney, which also
	 * appends the messages of rows it could not read. Index 1 is only given a placeholder text, by
	 * searchRoutes, when it is null.
	 */
	public String[] htmlOutput = new String[2];

	/**
	 * Search endpoints, stored upper-cased and trimmed by searchRoutes. buildJourney,
	 * buildItineraries and findRoutes read them, so they hold empty strings if those run before
	 * any search.
	 */
	String fromStop="",toStop="";
	/**
	 * Same values as fromStop and toStop, used as database and geo lookup keys; planTwoStageRoute
	 * adds them to its candidate lists.
	 */
	String fromKey="",toKey="";

	/**
	 * For each change stage in listPoints, queries the routes from fromStop to that stage and from
	 * it to toStop, renders both sets as tables of route buttons, and adds a two-leg TrainRoute to
	 * itineraries. The HTML for every stage is appended to one string, which is returned. A null
	 * entry is skipped entirely, and an empty list returns an empty string.
	 */
	public String buildJourney (ArrayList<String> listPoints, BusRouteDatabase busrouteDatabase) {
		String fromPoint = fromStop;
		String toPoint = toStop;
		ArrayList<TrainInfo> firstListOfRoutes = new ArrayList<TrainInfo>();
		ArrayList<TrainInfo> secondListOfRoutes = new ArrayList<TrainInfo>();
		String frequentRoutes = "";

		// Counts stages so that the Frequent routes heading goes in front of the second stage's
		// tables only. For [A, B, C], A moves the counter from 0 to 1 with no heading. B sees 1,
		// adds the heading and moves it to 2, and C adds nothing.
		int pointsSeen=0;
		for (String point:listPoints)
		{
			if (pointsSeen!=0)
			{
				if (pointsSeen==1) {frequentRoutes = frequentRoutes+"<br/><i><b>Frequent routes</b></i><br/>";pointsSeen++;}
			}
			else {pointsSeen++;}

			if (point!=null)
			{
				boolean exception=false;
				Cursor cRoute;
				try {
					// Rows from the direct query carry the frequency in column 0 and the origin
					// and destination in columns 2 and 3; the route number is found by column
					// name. If this query or the second one fails, exception is set and no HTML is
					// written for this stage, though the TrainRoute below is still built from the
					// rows already read.
					cRoute = busrouteDatabase.findRoutesBetweenStages(fromPoint, point);
					int routeColumn=cRoute.getColumnIndex("route_no_id");
					cRoute.moveToFirst();
					if (cRoute!=null)
					{
				      do
				      {
				    	  	String routeNo = cRoute.getString(routeColumn).toUpperCase().trim();
				    	  	int frequency = cRoute.getInt(0);
				    	  	// A stored frequency of 0 is kept as 100 in the TrainInfo. In this
				    	  	// first-leg loop a row that fails to read ends the whole stage through
				    	  	// the outer catch, unlike the second leg, which skips only that row.
				    	  	if (frequency==0) {frequency= 100;}
				    	  	String origin = cRoute.getString(2);
				    	  	String destination = cRoute.getString(3);
				    	  	TrainInfo current = new TrainInfo(routeNo,origin,destination,frequency);
				    	  	firstListOfRoutes.add(current);
				      }
				      while (cRoute.moveToNext());
					}
					// Sorting uses TrainInfo's own ordering, which sets the order of the buttons.
					Collections.sort(firstListOfRoutes);
					cRoute.close();

					cRoute = busrouteDatabase.findRoutesBetweenStages(point, toPoint);
					routeColumn=cRoute.getColumnIndex("route_no_id");
					cRoute.moveToFirst();
					if (cRoute!=null)
					{
				      do
				      {
					      try
					      {
					    	    String routeNo = cRoute.getString(routeColumn).toUpperCase().trim();
					    	    int frequency = cRoute.getInt(0);
				    	  		if (frequency==0) {frequency= 100;}
					    	  	String origin = cRoute.getString(2);
					    	  	String destination = cRoute.getString(3);
					    	  	TrainInfo current = new TrainInfo(routeNo,origin,destination,frequency);
					    	  	secondListOfRoutes.add(current);
					      }
					      catch(Exception ex)
					      {
					    	  // The unreadable row's exception message is appended to the page in
					    	  // htmlOutput[0], and the loop goes on with the next row.
					    	  htmlOutput[0] = htmlOutput[0]+ex.getMessage();
					      }
				      }
				      while (cRoute.moveToNext());
					}
					Collections.sort(secondListOfRoutes);
					cRoute.close();
				}
				catch(Exception ex)
				{
					exception = true;
				}

				if (!exception)
				{
					// Starts from frequentRoutes, so this stage's tables follow those of earlier
					// stages. Stage names are HTML-encoded, while route names go into the button's
					// id, value and onClick argument as they are.
					String firstLegRoutes = frequentRoutes+"<p>"+TextUtils.htmlEncode(fromPoint.toUpperCase())+" <i>to</i> <b>"+TextUtils.htmlEncode(point.toUpperCase())+"</b><br/><table><tr>";
					int firstLegCells =0;
					for (TrainInfo route:firstListOfRoutes)
					{
						firstLegRoutes=firstLegRoutes+"<td>";
						firstLegRoutes=firstLegRoutes+"<button id="+route.getName()+" onClick='showToast(\""+ route.getName()+"\")'"+
								" style='vertical-align:center;width:100%;color: black;white-space:nowrap;"+
								"text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;"+
								"line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;"+
								"box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;"+
								"border-radius: 2px 2px 2px 2px;display: inline-block;' value="+route.getName()+">"+route.getName()+"</button>";
						firstLegRoutes=firstLegRoutes+"</td>";
						// The row counter starts at 0, is reset to 0 on the button where it reads
						// 4, and is then incremented to 1. So the first row holds five buttons and
						// later rows hold four: buttons 1 to 5 see 0 to 4, and button 9 sees 4
						// again.
						if (firstLegCells==4) {
							firstLegRoutes=firstLegRoutes+"</tr><tr>";
							firstLegCells=0;
						}
						firstLegCells+=1;
					}
					String secondLegRoutes=firstLegRoutes+"</table><p><b>"+TextUtils.htmlEncode(point.toUpperCase())+"</b> <i>to</i> "+TextUtils.htmlEncode(toPoint.toUpperCase())+"<br/><table><tr>";
					int secondLegCells =0;
					for (TrainInfo route:secondListOfRoutes)
					{
						secondLegRoutes=secondLegRoutes+"<td>";
						secondLegRoutes=secondLegRoutes+"<button id="+route.getName()+" onClick='showToast(\""+ route.getName()+"\")'"+
								" style='vertical-align:center;width:100%;color: black;white-space:nowrap;"+
								"text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;"+
								"line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;"+
								"box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;"+
								"border-radius: 2px 2px 2px 2px;display: inline-block;' value="+route.getName()+">"+route.getName()+"</button>";
						secondLegRoutes=secondLegRoutes+"</td>";
						if (secondLegCells==4) {
							secondLegRoutes=secondLegRoutes+"</tr><tr>";
							secondLegCells=0;
						}
						secondLegCells+=1;
					}
					// frequentRoutes now holds everything rendered so far, including both tables
					// for this stage, and the next stage builds on it.
					frequentRoutes=secondLegRoutes+"</table>";
				}

				char category = pointsSeen==0 ? 'S' : 'H';
				Journey firstLeg = new Journey(firstListOfRoutes, fromStop, point);
				Journey secondLeg = new Journey(secondListOfRoutes, point, toStop);
				ArrayList<Journey> legs = new ArrayList<Journey>();
				legs.add(firstLeg);
				legs.add(secondLeg);
				TrainRoute freqRoute = new TrainRoute(fromStop, toStop, point, legs, category);
				if (freqRoute!=null) { itineraries.add(freqRoute);}

				// The two lists are reused for the next stage, so they are emptied once this
				// stage's TrainRoute is made.
				firstListOfRoutes.clear();
				secondListOfRoutes.clear();
			}
		}

		return frequentRoutes;
	}
	/**
	 * Builds a bus-train-bus plan from the first entry of each candidate list, whose score is the
	 * km between the searched stage and that stop. It maps each stop to a station with stopNames,
	 * finds each station's line, joins the lines at a hub when they differ, renders the plan as
	 * HTML and adds a Route to itineraries. planTwoStageRoute, its only caller here, does not use
	 * the returned HTML. A stop missing from stopNames makes the station null, and the method
	 * throws.
	 */
	public String buildItineraries(List<ScoredItem> possibleStopStartName, List<ScoredItem> possibleStopEndName, BusRouteDatabase busrouteDatabase)
	{
		ArrayList<String> stationNames = new ArrayList<String>();
		// bus stop -> nearest railway / metro station
		HashMap<String,String> stopNames = new HashMap<String,String>();
		// Keys are lower-cased so that lookups with busStop.toLowerCase().trim() match. Several
		// stops map to the same station; for example, three entries give Guindy RS.
		stopNames.put("Annanur R.S".toLowerCase(),"Annanur RS");
		stopNames.put("Ashok Leyland".toLowerCase(),"Kathivakkam RS");
		stopNames.put("ATHIPATTU R.S.".toLowerCase(),"Attipattu RS");
		stopNames.put("ATHIPET PUDU NGR".toLowerCase(),"Attipattu Pudunagar RS");
		stopNames.put("Avadi".toLowerCase(),"Avadi RS");
		stopNames.put("Broadway".toLowerCase(),"Chennai Fort RS");
		stopNames.put("High Court".toLowerCase(),"Chennai Fort RS");
		stopNames.put("Madhya Kailash".toLowerCase(),"Kasthurba Nagar RS");
		stopNames.put("CANCER HOSPITAL SCAN CENTRE( GANDHI NAGAR)".toLowerCase(),"Kasthurba Nagar RS");
		stopNames.put("Central".toLowerCase(),"Chennai Central RS");
		stopNames.put("Chenglepet O.T.".toLowerCase(),"Chengalpattu Jn RS");
		stopNames.put("Chepauk".toLowerCase(),"Chepak RS");
		stopNames.put("CHEPAUK STADIUM".toLowerCase(),"Chepak RS");
		stopNames.put("Chevvaipettai R.S.".toLowerCase(),"Sevvapet Road RS");
		stopNames.put("Chromepet".toLowerCase(),"Chromepet RS");
		stopNames.put("Clive Battery".toLowerCase(),"Royapuram RS");
		stopNames.put("Royapuram P.S".toLowerCase(),"Royapuram RS");
		stopNames.put("Egmore".toLowerCase(),"Chennai Egmore RS");
		stopNames.put("EGMORE NORTH R.S.".toLowerCase(),"Chennai Egmore RS");
		stopNames.put("Elavur".toLowerCase(),"Elavur RS");
		stopNames.put("Ennore".toLowerCase(),"Ennore RS");
		stopNames.put("Ernavoor Gate".toLowerCase(),"Wimco Nagar RS");
		stopNames.put("G.K.M.Colony".toLowerCase(),"Perambur Loco Works RS");
		stopNames.put("PERAMBUR LOCO BRIDGE".toLowerCase(),"Perambur Loco Works RS");
		stopNames.put("Guduvanchery".toLowerCase(),"Guduvancheri RS");
		stopNames.put("Guindy Race Course".toLowerCase(),"Guindy RS");
		stopNames.put("Guindy TVK I.E".toLowerCase(),"Guindy RS");
		stopNames.put("Guindy R.S".toLowerCase(),"Guindy RS");
		stopNames.put("Gummudipoondi R.S.".toLowerCase(),"Gummudipundi RS");
		stopNames.put("I.O.C".toLowerCase(),"Tondiarpet RS");
		stopNames.put("TONDAIAYRPET".toLowerCase(),"Tondiarpet RS");
		stopNames.put("Indira Nagar".toLowerCase(),"Indira Nagar RS");
		stopNames.put("Kadambathur".toLowerCase(),"Kadambattur RS");
		stopNames.put("KANCHEEPURAM".toLowerCase(),"Kanchipuram (Old) RS");
		stopNames.put("Karakku".toLowerCase(),"Pattaravakkam RS");
		stopNames.put("Gnanamoorthy Nagar".toLowerCase(),"Pattaravakkam RS");
		stopNames.put("Kavaraipalayam".toLowerCase(),"Hindu College RS");
		stopNames.put("KAVARAPED".toLowerCase(),"Kavaraipettai RS");
		stopNames.put("Korattur".toLowerCase(),"Korattur RS");
		stopNames.put("Korukkupet".toLowerCase(),"Korukkupet RS");
		stopNames.put("Korukkupet R.S".toLowerCase(),"Korukkupet RS");
		stopNames.put("Luz".toLowerCase(),"Thirumayilai RS");
		stopNames.put("Mylapore".toLowerCase(),"Thirumayilai RS");
		stopNames.put("MANAVALAN NAGAR".toLowerCase(),"Thiruvallur RS");
		stopNames.put("OIL MILL".toLowerCase(),"Thiruvallur RS");
		stopNames.put("MANDAVELI".toLowerCase(),"Mandaveli RS");
		stopNames.put("Maraimalai Nagar".toLowerCase(),"Maraimalai Nagar RS");
		stopNames.put("MENAMBAKKAM OLD AIRPORT".toLowerCase(),"Minambakkam RS");
		stopNames.put("Minjur".toLowerCase(),"Minjur RS");
		stopNames.put("Minjur New Terminus".toLowerCase(),"Minjur RS");
		stopNames.put("MYLAPORE YMIA".toLowerCase(),"Mundakanni Amman Koil RS");
		stopNames.put("V.M.Street".toLowerCase(),"Mundakanni Amman Koil RS");
		stopNames.put("Nemilicheri".toLowerCase(),"Nemillichery RS");
		stopNames.put("LOYOLA COLLEGE( NUNGAMBAKKAM)".toLowerCase(),"Nungambakkam RS");
		stopNames.put("Nungambakkam R.S".toLowerCase(),"Nungambakkam RS");
		stopNames.put("Pallavaram".toLowerCase(),"Pallavaram RS");
		stopNames.put("Pallavaram R.S".toLowerCase(),"Pallavaram RS");
		stopNames.put("Beach Station".toLowerCase(),"Chennai Beach RS");
		stopNames.put("Parrys".toLowerCase(),"Chennai Beach RS");
		stopNames.put("Pattabiram".toLowerCase(),"Pattabiram RS");
		stopNames.put("PATTAMANDIRI".toLowerCase(),"Nandiampakkam H RS");
		stopNames.put("Jn.Of.Palavanthangal &Gst".toLowerCase(),"Palavanthangal RS");
		stopNames.put("PAZHAVANTHANGAL Road Jn.".toLowerCase(),"Palavanthangal RS");
		stopNames.put("Perambur B.S".toLowerCase(),"Perambur RS");
		stopNames.put("Perungulathur".toLowerCase(),"Perungulathur RS");
		stopNames.put("Ponneri".toLowerCase(),"Ponneri RS");
		stopNames.put("Queen Marys Clg.".toLowerCase(),"Light House RS");
		stopNames.put("S.P.Koil".toLowerCase(),"Singaperumal koil RS");
		stopNames.put("Saidapet West".toLowerCase(),"Saidapet RS");
		stopNames.put("Saidapet".toLowerCase(),"Saidapet RS");
		stopNames.put("SILANTHIKUTTAI".toLowerCase(),"Perambur Carriage Works RS");
		stopNames.put("Simpson( Periyar Bridge/ P.OR&SONS)".toLowerCase(),"Chintadripet RS");
		stopNames.put("St Thomas Mount R.S".toLowerCase(),"St.Thomas Mount RS");
		stopNames.put("T.Nagar".toLowerCase(),"Mambalam RS");
		stopNames.put("Anjugam School".toLowerCase(),"Mambalam RS");
		stopNames.put("T.V.T Rly Gate".toLowerCase(),"Tiruvottiyur RS");
		stopNames.put("Tambaram East".toLowerCase(),"Tambaram RS");
		stopNames.put("Tambaram".toLowerCase(),"Tambaram RS");
		stopNames.put("MEPZ/ TAMBARAM SANATORIUM".toLowerCase(),"Tambaram Sanatorium RS");
		stopNames.put("Tambaram Sanatorium".toLowerCase(),"Tambaram Sanatorium RS");
		stopNames.put("Thailapuram".toLowerCase(),"Potheri RS");
		stopNames.put("TARAMANI TCS".toLowerCase(),"Tharamani RS");
		stopNames.put("Tharamani I.R.T. RD. JN.".toLowerCase(),"Tharamani RS");
		stopNames.put("Thirunindravoor Rly.Stn.".toLowerCase(),"Thiruninravur RS");
		stopNames.put("Thirunindravoor".toLowerCase(),"Thiruninravur RS");
		stopNames.put("Thirusoolam National Airp".toLowerCase(),"Thirusulam RS");
		stopNames.put("Thiruvanmiyur R.S".toLowerCase(),"Thiruvanmiyur RS");
		stopNames.put("Triplicane".toLowerCase(),"Thiruvallikeni RS");
		stopNames.put("TRIPLICANE KANNAGI STATUE".toLowerCase(),"Thiruvallikeni RS");
		stopNames.put("Urapakkam School".toLowerCase(),"Urapakkam RS");
		stopNames.put("V.Nagar".toLowerCase(),"Washermenpet RS");
		stopNames.put("Vandaloor R.G/MANNIVAKKAM".toLowerCase(),"Vandalur RS");
		stopNames.put("Vandaloor".toLowerCase(),"Vandalur RS");
		stopNames.put("Madipakkam Rd. Jn.".toLowerCase(),"Velacherry RS");
		stopNames.put("Velacherry MRTS".toLowerCase(),"Velacherry RS");
		stopNames.put("Veppampattu R.S.".toLowerCase(),"Veppampattu RS");
		stopNames.put("Veppampattu Eswaran Nagar".toLowerCase(),"Veppampattu RS");
		stopNames.put("Villivakkam".toLowerCase(),"Villivakkam RS");
		stopNames.put("CMBT".toLowerCase(),"CMBT Metro RS");
		stopNames.put("M.M.D.A.Colony".toLowerCase(),"Arumbakkam Metro RS");
		stopNames.put("Vadapalani Jn.".toLowerCase(),"Vadapalani Metro RS");
		stopNames.put("Ashok Pillar/ Udhayam Theatre".toLowerCase(),"Ashok Nagar Metro RS");
		stopNames.put("CIPET/ Olympia".toLowerCase(),"Ekkattuthangal Metro RS");
		stopNames.put("Alandur Metro R S".toLowerCase(),"Alandur Metro RS");
		stopNames.put("Thirumangalam".toLowerCase(),"Thirumangalam Metro RS");
		stopNames.put("DMS".toLowerCase(),"AG DMS Metro RS");

		// The line lists are only used with contains, so their order carries no meaning. Names are
		// lower-cased to match the lower-cased station names they are tested against. Stations
		// such as Chennai Beach RS appear on several lists, which is why the order of the checks
		// below matters.
		ArrayList<String> metroLine = new ArrayList<String> ();
		metroLine.add("Koyambedu Metro RS".toLowerCase());
		metroLine.add("CMBT Metro RS".toLowerCase());
		metroLine.add("Arumbakkam Metro RS".toLowerCase());
		metroLine.add("Vadapalani Metro RS".toLowerCase());
		metroLine.add("Ashok Nagar Metro RS".toLowerCase());
		metroLine.add("Ekkattuthangal Metro RS".toLowerCase());
		metroLine.add("Alandur Metro RS".toLowerCase());
		ArrayList<String> velacheryLine = new ArrayList<String> ();
		velacheryLine.add("Chepak RS".toLowerCase());
		velacheryLine.add("Chennai Fort RS".toLowerCase());
		velacheryLine.add("Kasthurba Nagar RS".toLowerCase());
		velacheryLine.add("Velacherry RS".toLowerCase());
		velacheryLine.add("Thirumayilai RS".toLowerCase());
		velacheryLine.add("Tharamani RS".toLowerCase());
		velacheryLine.add("Thiruvallikeni RS".toLowerCase());
		velacheryLine.add("Mundakanni Amman Koil RS".toLowerCase());
		velacheryLine.add("Park Town RS".toLowerCase());
		velacheryLine.add("Indira Nagar RS".toLowerCase());
		velacheryLine.add("Korattur RS".toLowerCase());
		velacheryLine.add("Mandaveli RS".toLowerCase());
		velacheryLine.add("Light House RS".toLowerCase());
		velacheryLine.add("Chintadripet RS".toLowerCase());
		velacheryLine.add("Thiruvanmiyur RS".toLowerCase());
		velacheryLine.add("Chennai Beach RS".toLowerCase());
		ArrayList<String> tambaramLine = new ArrayList<String> ();
		tambaramLine.add("Guduvancheri RS".toLowerCase());
		tambaramLine.add("Chennai Park RS".toLowerCase());
		tambaramLine.add("Vandalur RS".toLowerCase());
		tambaramLine.add("Chennai Egmore RS".toLowerCase());
		tambaramLine.add("Mambalam RS".toLowerCase());
		tambaramLine.add("Guindy RS".toLowerCase());
		tambaramLine.add("Palavanthangal RS".toLowerCase());
		tambaramLine.add("Nungambakkam RS".toLowerCase());
		tambaramLine.add("Tambaram Sanatorium RS".toLowerCase());
		tambaramLine.add("Pallavaram RS".toLowerCase());
		tambaramLine.add("Saidapet RS".toLowerCase());
		tambaramLine.add("Tambaram RS".toLowerCase());
		tambaramLine.add("Chengalpattu Jn RS".toLowerCase());
		tambaramLine.add("Chromepet RS".toLowerCase());
		tambaramLine.add("Kanchipuram (Old) RS".toLowerCase());
		tambaramLine.add("Maraimalai Nagar RS".toLowerCase());
		tambaramLine.add("Minambakkam RS".toLowerCase());
		tambaramLine.add("Perungulathur RS".toLowerCase());
		tambaramLine.add("Singaperumal koil RS".toLowerCase());
		tambaramLine.add("St.Thomas Mount RS".toLowerCase());
		tambaramLine.add("Potheri RS".toLowerCase());
		tambaramLine.add("Thirusulam RS".toLowerCase());
		tambaramLine.add("Urapakkam RS".toLowerCase());
		tambaramLine.add("Chennai Fort RS".toLowerCase());
		tambaramLine.add("Chennai Beach RS".toLowerCase());
		ArrayList<String> gummudipoondiLine = new ArrayList<String> ();
		gummudipoondiLine.add("Gummudipundi RS".toLowerCase());
		gummudipoondiLine.add("Korukkupet RS".toLowerCase());
		gummudipoondiLine.add("Tondiarpet RS".toLowerCase());
		gummudipoondiLine.add("Ennore RS".toLowerCase());
		gummudipoondiLine.add("Wimco Nagar RS".toLowerCase());
		gummudipoondiLine.add("Ponneri RS".toLowerCase());
		gummudipoondiLine.add("Tiruvottiyur RS".toLowerCase());
		gummudipoondiLine.add("Kavaraipettai RS".toLowerCase());
		gummudipoondiLine.add("Elavur RS".toLowerCase());
		gummudipoondiLine.add("Kathivakkam RS".toLowerCase());
		gummudipoondiLine.add("Minjur RS".toLowerCase());
		gummudipoondiLine.add("Attipattu RS".toLowerCase());
		gummudipoondiLine.add("Attipattu Pudunagar RS".toLowerCase());
		gummudipoondiLine.add("Nandiampakkam H RS".toLowerCase());
		gummudipoondiLine.add("Chennai Central RS".toLowerCase());
		gummudipoondiLine.add("Chennai Beach RS".toLowerCase());
		gummudipoondiLine.add("Washermenpet RS".toLowerCase());
		gummudipoondiLine.add("Royapuram RS".toLowerCase());
		ArrayList<String> avadiLine = new ArrayList<String> ();
		avadiLine.add("Pattaravakkam RS".toLowerCase());
		avadiLine.add("Thiruvallur RS".toLowerCase());
		avadiLine.add("Perambur Loco Works RS".toLowerCase());
		avadiLine.add("Avadi RS".toLowerCase());
		avadiLine.add("Sevvapet Road RS".toLowerCase());
		avadiLine.add("Vyasarpadi Jeeva RS".toLowerCase());
		avadiLine.add("Hindu College RS".toLowerCase());
		avadiLine.add("Pattabiram RS".toLowerCase());
		avadiLine.add("Perambur RS".toLowerCase());
		avadiLine.add("Perambur Carriage Works RS".toLowerCase());
		avadiLine.add("Villivakkam RS".toLowerCase());
		avadiLine.add("Kadambattur RS".toLowerCase());
		avadiLine.add("Thiruninravur RS".toLowerCase());
		avadiLine.add("Veppampattu RS".toLowerCase());
		avadiLine.add("Annanur RS".toLowerCase());
		avadiLine.add("Nemillichery RS".toLowerCase());
		avadiLine.add("Chennai Central RS".toLowerCase());
		avadiLine.add("Chennai Beach RS".toLowerCase());
		avadiLine.add("Washermenpet RS".toLowerCase());
		avadiLine.add("Royapuram RS".toLowerCase());

		String fromPoint = fromStop;
		String toPoint = toStop;
		ArrayList<TrainInfo> routesToStation = new ArrayList<TrainInfo>();
		ArrayList<TrainInfo> routesFromStation = new ArrayList<TrainInfo>();
		// Only the first candidate of each list is used. planTwoStageRoute calls this only when
		// both lists are non-empty, so get(0) has an entry.
		String busStop = possibleStopStartName.get(0).label.trim();
		String endBusStop = possibleStopEndName.get(0).label.trim();

		int busToStation;
		String planHtml;
		// A start stop more than 0.4 km from the searched stage gets a bus leg to it, listed from
		// the direct query. At 0.4 km or less, only a line of text names the stop and its station.
		// For example, a score of 0.25 takes the else branch and sets busToStation to 0.
		if (possibleStopStartName.get(0).score > 0.4)
		{
			try
			{
				Cursor cRoute = busrouteDatabase.findRoutesBetweenStages(fromPoint, busStop);
				int routeColumn=cRoute.getColumnIndex("route_no_id");
				cRoute.moveToFirst();
			      if (cRoute!=null)
			      {
			      do {
				    	 String routeName = cRoute.getString(routeColumn).toUpperCase().trim();
				    	 // The two-argument TrainInfo takes the route number and the raw column-0
				    	 // frequency. Unlike in buildJourney, a zero is not replaced by 100 here.
				    	 routesToStation.add(new TrainInfo(routeName,cRoute.getInt(0)));
				      } while (cRoute.moveToNext());
			      }
			      // Any failure in the query or the loop is swallowed, leaving routesToStation
			      // with the rows read so far. The table below is still rendered, possibly empty.
			      cRoute.close();
			}
			catch (Exception ex)
			{
			}
			Collections.sort(routesToStation);

			// The station name from stopNames is inserted without HTML encoding; only the searched
			// stage is encoded.
			planHtml = "<p>"+TextUtils.htmlEncode(fromPoint.toUpperCase())+" <i>to</i> <b>"+stopNames.get(busStop.toLowerCase().trim())+" Station</b><table><tr>";
			int cells=0;
			for (TrainInfo bus:routesToStation)
			{
				planHtml=planHtml+"<td>";
				planHtml=planHtml+"<button id="+bus.getName()+" onClick='showToast(\""+ bus.getName()+"\")'"+
				" style='vertical-align:center;width:100%;color: black;white-space:nowrap;"+
				"text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;"+
				"line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;"+
				"box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;"+
				"border-radius: 2px 2px 2px 2px;display: inline-block;' value="+bus.getName()+">"+bus.getName()+"</button>";
				planHtml=planHtml+"</td>";
				if (cells==4) {
					planHtml=planHtml+"</tr><tr>";
					cells=0;
				}
				cells+=1;
			}
			planHtml=planHtml+"</tr></table>";
			busToStation = 1;
		}
		else
		{
			planHtml = "<div><b>"+TextUtils.htmlEncode(busStop)+"</b> Bus Stop to <b>"+stopNames.get(busStop.toLowerCase().trim())+" Station</b>"+"</div>";
			busToStation = 0;
		}

		// Station names of the chosen start and end stops. Both are lower-cased and trimmed again
		// in every comparison below.
		String fromPointStation = stopNames.get(busStop.toLowerCase().trim());
		String toPointStation = stopNames.get(endBusStop.toLowerCase().trim());
		int fromLine;
		int toLine;
		// The line lists overlap, so the order of these checks decides the code. Chennai Beach and
		// Chennai Fort get 1. Chennai Central, Washermenpet and Royapuram get 3, because avadiLine
		// is tried before gummudipoondiLine. A station on no list gets 0. The codes below are 1
		// Tambaram line, 2 Velachery line, 3 Avadi/Thiruvallur line, 4 Gummudipoondi line, 5 metro.
		if (tambaramLine.contains(fromPointStation.toLowerCase().trim()))
		{
			fromLine = 1;
		}
		else if (velacheryLine.contains(fromPointStation.toLowerCase().trim()))
		{
			fromLine = 2;
		}
		else if (avadiLine.contains(fromPointStation.toLowerCase().trim()))
		{
			fromLine = 3;
		}
		else if (gummudipoondiLine.contains(fromPointStation.toLowerCase().trim()))
		{
			fromLine = 4;
		}
		else if (metroLine.contains(fromPointStation.toLowerCase().trim()))
		{
			fromLine = 5;
		}
		else
		{
			fromLine = 0;
		}

		if (tambaramLine.contains(toPointStation.toLowerCase().trim()))
		{
			toLine = 1;
		}
		else if (velacheryLine.contains(toPointStation.toLowerCase().trim()))
		{
			toLine = 2;
		}
		else if (avadiLine.contains(toPointStation.toLowerCase().trim()))
		{
			toLine = 3;
		}
		else if (gummudipoondiLine.contains(toPointStation.toLowerCase().trim()))
		{
			toLine = 4;
		}
		else if (metroLine.contains(toPointStation.toLowerCase().trim()))
		{
			toLine = 5;
		}
		else
		{
			toLine = 0;
		}

		// Chennai Fort and Chennai Beach are served by both the Tambaram and the Velachery line
		if ((fromPointStation.toLowerCase().trim().compareTo("Chennai Fort RS".toLowerCase().trim())==0 || fromPointStation.toLowerCase().trim().compareTo("Chennai Beach RS".toLowerCase().trim())==0)
				&& (tambaramLine.contains(toPointStation.toLowerCase().trim()) || velacheryLine.contains(toPointStation.toLowerCase().trim())))
		{
			// For example, going from Chennai Beach RS, coded 1, to Velacherry RS, coded 2, makes
			// fromLine 2. The plan is then a single ride on the Velachery line with no change at a
			// hub.
			fromLine = toLine;
		}
		if ((toPointStation.toLowerCase().trim().compareTo("Chennai Fort RS".toLowerCase().trim())==0 || toPointStation.toLowerCase().trim().compareTo("Chennai Beach RS".toLowerCase().trim())==0)
				&& (tambaramLine.contains(fromPointStation.toLowerCase().trim()) || velacheryLine.contains(fromPointStation.toLowerCase().trim())))
		{
			// Mirrors the case above for a destination at Chennai Fort or Chennai Beach. If both
			// ends are such stations, the first rule has already made the two codes equal.
			toLine = fromLine;
		}

		ArrayList<RouteStop> routeStopInfo = new ArrayList<RouteStop>();
		String lineName = "";
		// secondRouteCode keeps this value when the destination is on code 1, because that branch
		// sets no route code.
		int secondRouteCode = 40700;
		int trainChanges;
		// On one line the plan has one RouteStop and two stations. Across lines it has two
		// RouteStops joined at each line's hub, four stations and trainChanges 1.
		if (fromLine==toLine)
		{
			planHtml = planHtml+"<div><b>"+fromPointStation+" Station</b> <i>to</i> <b>"+toPointStation+" Station</b>";
			int routeCode;
			if (fromLine==1)
			{
				lineName="Chennai Beach - Tambaram,Chengalpattu Line";
				routeCode = 40700;
			}
			else if (fromLine==2)
			{
				lineName="Chennai Beach - Velachery Line";
				routeCode = 41000;
			}
			else if (fromLine==3)
			{
				lineName="Chennai Beach/Central - Avadi,Thiruvallur,Arakkanom,Tiruttani Line";
				routeCode = 43500;
			}
			else if (fromLine==4)
			{
				lineName="Chennai Beach/Central - Gummudipoondi,Sullurpeta Line";
				routeCode = 42400;
			}
			else if (fromLine==5)
			{
				lineName="Koyambedu - Alandur";
				routeCode = 10000;
			}
			else
			{
				routeCode = 0;
			}

			routeStopInfo.add(new RouteStop(fromPointStation, toPointStation, lineName, routeCode));
			stationNames.add(fromPointStation);
			stationNames.add(toPointStation);
			trainChanges = 0;
		}
		else
		{
			// For example, going from Guindy RS (code 1) to Avadi RS (code 3) gives the stations
			// Guindy RS, Chennai Park RS, Chennai Central RS and Avadi RS, and two RouteStops with
			// codes 40700 and 43500.
			stationNames.add(fromPointStation);

			String firstHub;
			int firstRouteCode;
			// The first leg runs from the start station to its line's hub. Codes 5 and 0 have no
			// hub, so that leg gets an empty hub name, the empty line name set above and route
			// code 0.
			if (fromLine==1)
			{
				lineName="Chennai Beach - Tambaram Line";
				firstHub = "Chennai Park RS";
				firstRouteCode = 40700;
			}
			else if (fromLine==2)
			{
				lineName="Chennai Beach - Velachery Line";
				firstHub = "Park Town RS";
				firstRouteCode = 41000;
			}
			else if (fromLine==3)
			{
				lineName="Chennai Beach/Central - Arakkanom Line";
				firstHub = "Chennai Central RS";
				firstRouteCode = 43500;
			}
			else if (fromLine==4)
			{
				lineName="Chennai Beach/Central - Gummudipoondi Line";
				firstHub = "Chennai Central RS";
				firstRouteCode = 42400;
			}
			else
			{
				firstHub = "";
				firstRouteCode = 0;
			}

			stationNames.add(firstHub);
			routeStopInfo.add(new RouteStop(fromPointStation, firstHub, lineName, firstRouteCode));

			String secondHub = "Chennai Central(Moore Market Complex)-"
					+ "Park town-Chennai Park Hub";
			if (toLine==1)
			{
				secondHub = "Chennai Park RS";
				lineName="Chennai Beach - Tambaram Line";
			}
			else if (toLine==2)
			{
				secondHub = "Park Town RS";
				lineName="Chennai Beach - Velachery Line";
				secondRouteCode=41000;
			}
			else if (toLine==3)
			{
				secondHub = "Chennai Central RS";
				lineName="Chennai Central - Arakkanom Line";
				secondRouteCode=43500;
			}
			else if (toLine==4)
			{
				secondHub = "Chennai Central RS";
				lineName="Chennai Central - Gummudipoondi Line";
				secondRouteCode=42400;
			}
			else
			{
				// For codes 0 and 5 the second leg keeps the default hub text and the first leg's
				// line name and route code.
				secondRouteCode = firstRouteCode;
			}

			stationNames.add(secondHub);
			stationNames.add(toPointStation);
			routeStopInfo.add(new RouteStop(secondHub, toPointStation, lineName, secondRouteCode));
			trainChanges = 1;
		}

		// The end side mirrors the start. When the end stop is more than 0.4 km from the searched
		// destination, a bus leg from the stop is added, found with the direct query from
		// endBusStop to toPoint.
		int busFromStation;
		if (possibleStopEndName.get(0).score > 0.4)
		{
			try
			{
				Cursor cRoute = busrouteDatabase.findRoutesBetweenStages(endBusStop,toPoint);
				int routeColumn=cRoute.getColumnIndex("route_no_id");
				cRoute.moveToFirst();
			      if (cRoute!=null)
			      {
			      do {
				     try
					  {
				    	 String routeName = cRoute.getString(routeColumn).toUpperCase().trim();
						 routesFromStation.add(new TrainInfo(routeName,cRoute.getInt(0)));
					  }
					  catch(Exception ex)
					  {
					  }
				      } while (cRoute.moveToNext());
			      }
			      cRoute.close();
			}
			catch (Exception ex)
			{
			}
			Collections.sort(routesFromStation);

			// The station name is upper-cased but not encoded; the destination stage is encoded.
			planHtml = planHtml+"</table><div><p><b>"+toPointStation.toUpperCase()+" Station</b> <i>to</i> "+TextUtils.htmlEncode(toPoint.toUpperCase())+" Bus Stop</div><table><tr>";
			int cells=0;
			for (TrainInfo bus:routesFromStation)
			{
				planHtml=planHtml+"<td>";
				planHtml=planHtml+"<button id="+bus.getName()+" onClick='showToast(\""+ bus.getName()+"\")'"+
				" style='vertical-align:center;width:100%;color: black;white-space:nowrap;"+
				"text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;"+
				"line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;"+
				"box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;"+
				"border-radius: 2px 2px 2px 2px;display: inline-block;' value="+bus.getName()+">"+bus.getName()+"</button>";
				planHtml=planHtml+"</td>";
				if (cells==4) {
					planHtml=planHtml+"</tr><tr>";
					cells=0;
				}
				cells+=1;
			}
			planHtml=planHtml+"</tr></table>";
			busFromStation=1;
		}
		else
		{
			busFromStation=0;
			// With no bus leg, the text names the station first and the stop second.
			planHtml = planHtml+"<div><b>"+stopNames.get(endBusStop.toLowerCase().trim())+"</b> Station is to <b>"+TextUtils.htmlEncode(endBusStop)+" Bus Stop</b>"+"</div>";
		}

		if (busToStation==0 && busFromStation==0)
		{
			itineraries.add(new Route(0, trainChanges, fromStop, toStop, stationNames, routeStopInfo));
			return planHtml;
		}
		// The first Route argument tells which bus legs the plan has: 0 none, 1 only to the start
		// station, 2 only from the end station, 3 both. Each constructor used here passes only the
		// bus lists that exist.
		Route route;
		if (busToStation==1 && busFromStation==1)
		{
			route = new Route(3, trainChanges, routesToStation, routesFromStation, fromStop, toStop, stationNames, routeStopInfo);
		}
		else if (busToStation==0 && busFromStation==1)
		{
			route = new Route(2, trainChanges, routesFromStation, fromStop, toStop, stationNames, routeStopInfo);
		}
		else
		{
			if (busToStation!=1 || busFromStation!=0)
			{
				return planHtml;
			}
			route = new Route(1, trainChanges, routesToStation, fromStop, toStop, stationNames, routeStopInfo);
		}
		itineraries.add(route);
		return planHtml;
	}
	/**
	 * Returns the distinct stage names, not route numbers, found on any route through namePlace.
	 * Each row is read from column startColumn up to the first blank cell, and namePlace itself is
	 * left out. For example, rows [X, P, Y, blank] and [P, Z] for P give [X, Y, Z]. Names are
	 * upper-cased and trimmed. A failed query returns an empty list, and a failure partway returns
	 * the stages collected so far.
	 */
	public ArrayList<String> getStopRoutes (BusRouteDatabase busrouteDatabase, String namePlace) {
		ArrayList<String> listOfStops = new ArrayList<String> ();
		try
		{
			Cursor cRoutes = busrouteDatabase.getRoutesByStage(namePlace);
			int index = cRoutes.getColumnIndex("route_no_id");
			ArrayList<String> listOfRouteNames = new ArrayList<String>();
			cRoutes.moveToFirst();
			if (cRoutes!=null)
			{
				do
				{
					for (int i = startColumn; i < cRoutes.getColumnCount();i++) {
						String eachStage = cRoutes.getString(i).toUpperCase().trim();
						// A blank cell ends a route's stage list. A null cell makes toUpperCase
						// throw, which ends the whole scan through the outer catch.
						if (eachStage.compareTo("")==0) {break;}
						if (eachStage!=null && !listOfStops.contains(eachStage.toUpperCase().trim()) && (eachStage.compareTo(namePlace.toUpperCase().trim())!=0))
						{
							listOfStops.add(eachStage.toUpperCase().trim());
						}
					}
				}
				while (cRoutes.moveToNext());
			}
			cRoutes.close();
		}
		catch (Exception ex)
		{
		}
		return listOfStops;
	}
	/**
	 * Finds journeys with two changes from the stage fromStage to the stage toStage. Transfer
	 * points are stops reachable from the start, ranked by how well they are served, and
	 * loadRouteLegs builds three legs for each. Returns an empty list when nothing fits.
	 */
	public ArrayList<TrainRoute> findRoutes(BusRouteDatabase busrouteDatabase,String fromStage, String toStage,GeoPointDatabase gp)
	{
		Log.v("three_stages", "start");
		ArrayList<TrainRoute>result = new ArrayList<TrainRoute>();
		ArrayList<String> fromStops = getStopRoutes(busrouteDatabase, fromStage);
		ArrayList<String> toStops = getStopRoutes(busrouteDatabase, toStage);

		// getStopRoutes already removes duplicates, so passing through the set leaves the same
		// names. The second sort restores alphabetical order after the set has changed it.
		Collections.sort(fromStops);
		HashSet<String> uniqueStops = new HashSet<String>();
		uniqueStops.addAll(fromStops);
		fromStops.clear();
		fromStops.addAll(uniqueStops);
		Collections.sort(fromStops);

	    ArrayList<String> transferPoints = new ArrayList<String>();

	    // Candidates are scored by detour km and ranked only by how well routes through fromStage
	    // serve them; the destination side is not considered.
	    List<ScoredItem> possibleTransitions = filterNearbyStopsOneWay(fromStops, busrouteDatabase,fromStage,toStage,gp);

		// The first transfer point is the second candidate, unless the first candidate is toStage
		// itself, in which case it is the first. An empty list, or a single candidate that is not
		// toStage, makes get throw. That exception leaves findRoutes and is caught in
		// searchRoutes.
		if (possibleTransitions.get(0).label.compareTo(toStage)!=0)
		{
			transferPoints.add(possibleTransitions.get(1).label.toUpperCase().trim());
		}
		else
		{
			transferPoints.add(possibleTransitions.get(0).label.toUpperCase().trim());
		}
	    // The second transfer point is the first candidate ranked 4, else ranked 3, else ranked 2,
	    // in score order, and it can be the same stage as the first. If no candidate qualifies,
	    // there is only one transfer point.
	    for (ScoredItem candidate : possibleTransitions)
		{
			if (candidate.rank==4)
			{
				transferPoints.add(candidate.label.toUpperCase().trim());
				break;
			}
		}
	    if (transferPoints.size()==1)
		{
			for (ScoredItem candidate : possibleTransitions)
			{
				if (candidate.rank==3)
				{
					transferPoints.add(candidate.label.toUpperCase().trim());
					break;
				}
			}
	    }
	    if (transferPoints.size()==1)
		{
			for (ScoredItem candidate : possibleTransitions)
			{
				if (candidate.rank==2)
				{
					transferPoints.add(candidate.label.toUpperCase().trim());
					break;
				}
			}
	    }

		if (transferPoints.size() != 0 )
	    {
			// Candidates for the second change from the first transfer point are stages on its
			// routes that also lie on routes through toStage. The first one in filterNearbyStops
			// order becomes secondPoint, and the journey is tagged S.
			ArrayList<String> firstListOfRoutes = getStopRoutes(busrouteDatabase, transferPoints.get(0));
			firstListOfRoutes = getStopRoutesFiltered(firstListOfRoutes,toStops);
			if (firstListOfRoutes.size()!=0) {
				List<ScoredItem> possibleStartStop = filterNearbyStops(firstListOfRoutes,busrouteDatabase, transferPoints.get(0), toStage,gp);
				if (possibleStartStop.size()!=0)
				{
					String secondPoint=possibleStartStop.get(0).label;
					result.add(new TrainRoute(this.fromStop, this.toStop, transferPoints.get(0), loadRouteLegs(busrouteDatabase, fromStage, transferPoints.get(0),secondPoint, toStage),'S'));
				}
			}
			try
			{
				if ( transferPoints.size()>0)
				{
					// With only one transfer point, get(1) throws, and the catch below drops this
					// second journey while keeping the first.
					ArrayList<String> secondListOfRoutes = getStopRoutes(busrouteDatabase, transferPoints.get(1));
					if (secondListOfRoutes.size()!=0)
					{
						ArrayList<String> secondListOfMatchedRoutes = getStopRoutesFiltered(secondListOfRoutes,toStops);
						if (secondListOfMatchedRoutes.size()!=0)
						{
							List<ScoredItem> possibleStartStop1= filterNearbyStops(secondListOfMatchedRoutes,busrouteDatabase, transferPoints.get(1),toStage,gp);
							ArrayList<String> secondPoints = new ArrayList<String>();
							// The second change is picked with the same cascade of rank 4, then 3,
							// then 2; this journey is tagged H.
							for (ScoredItem candidate : possibleStartStop1)
							{
								if (candidate.rank==4)
								{
									secondPoints.add(candidate.label.toUpperCase().trim());
									break;
								}
							}
							if (secondPoints.isEmpty() )
							{
								for (ScoredItem candidate : possibleStartStop1)
								{
									if (candidate.rank==3)
									{
										secondPoints.add(candidate.label.toUpperCase().trim());
										break;
									}
								}
							}
							if (secondPoints.isEmpty() )
							{
								for (ScoredItem candidate : possibleStartStop1)
								{
									if (candidate.rank==2)
									{
										secondPoints.add(candidate.label.toUpperCase().trim());
										break;
									}
								}
							}

							if (secondPoints.size()!=0)
							{
								TrainRoute freqRoute = new TrainRoute(this.fromStop, this.toStop, transferPoints.get(1), loadRouteLegs(busrouteDatabase, fromStage, transferPoints.get(1), secondPoints.get(0), toStage),'H');
								result.add(freqRoute);
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
			}
		}
		// When neither attempt produced a journey, the later candidates are tried in score order
		// until one yields a TrainRoute.
		if (result.size()==0)
		{
			try
			{
				int skipped = 0;
				for (ScoredItem candidate : possibleTransitions)
				{
					if (result.size()!=0) {break;}
					// the two nearest points are skipped here
					if (skipped < 2)
					{
						skipped++;
						continue;
					}
					String commonPoint = candidate.label.toUpperCase().trim();
					ArrayList<String> listAllRoutes = getStopRoutesFiltered(getStopRoutes(busrouteDatabase, commonPoint),toStops);
					List<ScoredItem> possibleStartStop3 = filterNearbyStops(listAllRoutes, busrouteDatabase, commonPoint,toStage,gp);
					ArrayList<String> secondPoints = new ArrayList<String>();
					for (ScoredItem secondCandidate : possibleStartStop3)
					{
						if (secondCandidate.rank==4)
						{
							secondPoints.add(secondCandidate.label.toUpperCase().trim());
							break;
						}
					}
					if (secondPoints.isEmpty() )
					{
						for (ScoredItem secondCandidate : possibleStartStop3)
						{
							if (secondCandidate.rank==3)
							{
								secondPoints.add(secondCandidate.label.toUpperCase().trim());
								break;
							}
						}
					}
					if (secondPoints.isEmpty() )
					{
						for (ScoredItem secondCandidate : possibleStartStop3)
						{
							if (secondCandidate.rank==2)
							{
								secondPoints.add(secondCandidate.label.toUpperCase().trim());
								break;
							}
						}
					}
					// As a last resort, takes the first candidate in score order whatever its
					// rank. With no candidates, secondPoints stays empty and get(0) throws; the
					// inner catch then skips this stage and the loop goes on.
					if (secondPoints.isEmpty() )
					{
						for (ScoredItem secondCandidate : possibleStartStop3)
						{
							secondPoints.add(secondCandidate.label.toUpperCase().trim());
							break;
						}
					}

					try
					{
						TrainRoute freqRoute2 = new TrainRoute(this.fromStop, this.toStop, commonPoint, loadRouteLegs(busrouteDatabase, fromStage, commonPoint, secondPoints.get(0),toStage),'S');
						result.add(freqRoute2);
					}
					catch (Exception ex1)
					{
					}
					skipped++;
				}
			}
			catch (Exception ex)
			{
			}
		}

		return result;
	}
	/**
	 * Returns the entries of the first list that also occur in the second, compared trimmed and
	 * ignoring case. Results are upper-cased, without duplicates and in first-list order. For
	 * example, ['a ', 'B', 'a'] and ['A', 'c'] give ['A']. Nulls in either list are skipped, and
	 * the cost is the product of the two list sizes.
	 */
	public ArrayList<String> getStopRoutesFiltered (ArrayList<String> firstListOfRoutes, ArrayList<String> secondListOfRoutes)
	{
		ArrayList<String> listOfMatchedRoutes = new ArrayList<String>();
		for (String firstRoute : firstListOfRoutes)
		{
			if (firstRoute!=null)
			{
				for (String secondRoute : secondListOfRoutes)
				{
					if (secondRoute!=null && firstRoute.trim().equalsIgnoreCase(secondRoute.trim()))
					{
						if (!listOfMatchedRoutes.contains(firstRoute.toUpperCase().trim())) { listOfMatchedRoutes.add(firstRoute.toUpperCase().trim());}
					}
				}
			}
		}
		return listOfMatchedRoutes;
	}
	/**
	 * Builds three legs. The first two, start to firstChange and firstChange to secondChange, come
	 * from routes through firstChange that list the other stage. The third, secondChange to end,
	 * comes from the direct query. A failure before the third leg returns the legs built so far,
	 * possibly none.
	 */
	public ArrayList<Journey> loadRouteLegs(BusRouteDatabase busrouteDatabase, String start, String firstChange, String secondChange, String end)
	{
		ArrayList<Journey> legs = new ArrayList<Journey>();
		// This query runs outside the try, so an exception from it leaves loadRouteLegs instead of
		// returning an empty list.
		Cursor cRoutes = busrouteDatabase.getRoutesByStage(firstChange);
		ArrayList<String> listOfStages = new ArrayList<String>();
		ArrayList<TrainInfo> firstLegRoutes = new ArrayList<TrainInfo>();
		ArrayList<TrainInfo> secondLegRoutes = new ArrayList<TrainInfo>();
		ArrayList<TrainInfo> thirdLegRoutes = new ArrayList<TrainInfo>();

		try
		{
			cRoutes.moveToFirst();
			if (cRoutes!=null)
			{
				do
				{
					// Each row is read in its own try, so one bad row skips only that route. The
					// headway divides by the sum of the four bus-type counts. When all four are 0
					// the division throws and the route is skipped, unlike in assignStopLevels,
					// which substitutes 1.
					try
					{
						listOfStages.clear();
						for (int j = startColumn; j < cRoutes.getColumnCount();j++) {
							String eachStage = cRoutes.getString(j).toUpperCase().trim();
							if (eachStage.compareTo("")==0) {break;}
							if (eachStage!=null && !listOfStages.contains(eachStage))
							{
								listOfStages.add(eachStage);
							}
						}
						// start and secondChange are compared with upper-cased, trimmed stage
						// names, so they must arrive in that form. findRoutes passes its
						// fromStage, which searchRoutes sets to fromKey, and upper-cased candidate
						// labels. A route that lists both stages lands in both legs.
						if (listOfStages.contains(start))
						{
							// average headway derived from the trip duration and the number of buses
							int frequency = cRoutes.getInt(cRoutes.getColumnIndex("duration"))*2
									/(cRoutes.getInt(cRoutes.getColumnIndex("ac"))
									+cRoutes.getInt(cRoutes.getColumnIndex("xprs"))
									+cRoutes.getInt(cRoutes.getColumnIndex("dlx"))
									+cRoutes.getInt(cRoutes.getColumnIndex("ord")));
							String operatingFrom = cRoutes.getString(cRoutes.getColumnIndex("origin")).toUpperCase().trim();
							String operatingTill = cRoutes.getString(cRoutes.getColumnIndex("destn")).toUpperCase().trim();
							String routeNo = cRoutes.getString(cRoutes.getColumnIndex("route_no_id")).toUpperCase().trim();
							firstLegRoutes.add(new TrainInfo(routeNo,operatingFrom,operatingTill,frequency));
						}
						if (listOfStages.contains(secondChange))
						{
							// Uses the same headway as above. For example, a duration of 60 with
							// counts 2, 1, 0 and 3 gives 120 / 6 = 20.
							int frequency = cRoutes.getInt(cRoutes.getColumnIndex("duration"))*2
									/(cRoutes.getInt(cRoutes.getColumnIndex("ac"))
									+cRoutes.getInt(cRoutes.getColumnIndex("xprs"))
									+cRoutes.getInt(cRoutes.getColumnIndex("dlx"))
									+cRoutes.getInt(cRoutes.getColumnIndex("ord")));
							String operatingFrom = cRoutes.getString(cRoutes.getColumnIndex("origin")).toUpperCase().trim();
							String operatingTill = cRoutes.getString(cRoutes.getColumnIndex("destn")).toUpperCase().trim();
							String routeNo = cRoutes.getString(cRoutes.getColumnIndex("route_no_id")).toUpperCase().trim();
							secondLegRoutes.add(new TrainInfo(routeNo,operatingFrom,operatingTill,frequency));
						}
					}
					catch (Exception ex)
					{
					}
				}
				while (cRoutes.moveToNext());
			}
			cRoutes.close();
			Collections.sort(firstLegRoutes);
			Collections.sort(secondLegRoutes);
			// The first two legs are added in order, so a failure in the third-leg query returns
			// just these two.
			legs.add(new Journey(firstLegRoutes, start, firstChange));
			legs.add(new Journey(secondLegRoutes, firstChange, secondChange));

			// The third leg uses the direct query, whose frequency is read by the column name frq.
			// A zero here is kept, not replaced by 100.
			Cursor cRoutes1 = busrouteDatabase.findRoutesBetweenStages(secondChange, end);
			cRoutes1.moveToFirst();
			if (cRoutes1!=null)
			{
				do
				{
					try
					{
						thirdLegRoutes.add(new TrainInfo(cRoutes1.getString(cRoutes1.getColumnIndex("route_no_id")).toUpperCase().trim(),
								cRoutes1.getString(cRoutes1.getColumnIndex("origin")).toUpperCase().trim(),
								cRoutes1.getString(cRoutes1.getColumnIndex("destn")).toUpperCase().trim(),
								cRoutes1.getInt(cRoutes1.getColumnIndex("frq"))));
					}
					catch (Exception ex)
					{
					}
				}
				while (cRoutes1.moveToNext());
			}
			cRoutes1.close();
			Collections.sort(thirdLegRoutes);
			legs.add(new Journey(thirdLegRoutes, secondChange, end));
		}
		catch(Exception ex)
		{
		}
		return legs;
	}
	/**
	 * Returns the direct routes between two stages, upper-cased and trimmed for the query, with
	 * frequencies of 0 turned into 100 and sorted by TrainInfo's ordering. It gets its own
	 * database instance from the stored context and does not touch itineraries. On failure, the
	 * rows read so far are returned unsorted.
	 */
	public ArrayList<TrainInfo> getDirectRoutes(String from, String to)
	{
		ArrayList<TrainInfo> listOfRoutes = new ArrayList<TrainInfo>();
		BusRouteDatabase busrouteDatabase = BusRouteDatabase.getInstance(context);
		try
		{
			Cursor cRoute = busrouteDatabase.findRoutesBetweenStages(from.toUpperCase().trim(), to.toUpperCase().trim());
			int routeColumn = cRoute.getColumnIndex("route_no_id");
			cRoute.moveToFirst();
			if (cRoute!=null)
			{
				do
				{
					String routeNo = cRoute.getString(routeColumn).toUpperCase().trim();
					int frequency = cRoute.getInt(0);
					if (frequency!=0)
					{
						listOfRoutes.add(new TrainInfo(routeNo, cRoute.getString(2), cRoute.getString(3), cRoute.getInt(0)));
					}
					else
					{
						listOfRoutes.add(new TrainInfo(routeNo, cRoute.getString(2), cRoute.getString(3), 100));
					}
				}
				while (cRoute.moveToNext());
				Collections.sort(listOfRoutes);
			}
		}
		catch (Exception ex)
		{
		}
		return listOfRoutes;
	}
	/**
	 * Scores each stop by its straight-line km from fromPoint and sorts by ScoredItem's ordering;
	 * callers treat index 0 as the best candidate. A failure leaves the list partly filled and
	 * unsorted.
	 */
	public List<ScoredItem> sortByDistance(ArrayList<String> listStops, BusRouteDatabase busrouteDatabase, String fromPoint, GeoPointDatabase gp)
	{
		List<ScoredItem> scoredStops = new ArrayList<ScoredItem>();
		try
		{
			// fromPoint is looked up exactly as passed, while each stop is trimmed and
			// upper-cased; planTwoStageRoute passes fromKey or toKey, which are already in that
			// form. Each score is the stop's distance in km from fromPoint, so 350 m becomes 0.35.
			int[] coord = getCoordinates(gp,fromPoint);
			double lat1 = coord[0]/1e6;
			double lng1 = coord[1]/1e6;
			float dist[] = new float[1];
			for (String aStop:listStops)
			{
				int[] stopCoord = getCoordinates(gp,aStop.trim().toUpperCase());
				Location.distanceBetween(lat1, lng1, stopCoord[0]/1e6, stopCoord[1]/1e6, dist);
				double stopKm = dist[0]/1000.0;
				scoredStops.add(new ScoredItem(aStop.trim().toUpperCase(), stopKm));
			}
			Collections.sort(scoredStops);
		}
		catch (Exception ex)
		{
		}
		return scoredStops;
	}
	/**
	 * Scores each stop by the km of going from fromPoint to the stop and on to toPoint, keeps
	 * those under 200 km and sorts them. It then sets each item's rank with assignStopLevels from
	 * service on both sides. For example, 3.2 km out and 5.1 km on give a score of 8.3.
	 */
	public List<ScoredItem> filterNearbyStops(ArrayList<String> listFromStops, BusRouteDatabase busrouteDatabase ,String fromPoint, String toPoint, GeoPointDatabase gp) {
		List<ScoredItem> scoredStops = new ArrayList<ScoredItem>();
		try
		{
			// Both endpoints are looked up as passed; searchRoutes passes fromKey and toKey, which
			// are already upper-cased and trimmed.
			int[] coord = getCoordinates(gp,fromPoint);
			int[] coord1 = getCoordinates(gp,toPoint);
			double lat1 = coord[0]/1e6;
		    double lng1 = coord[1]/1e6;
		    double lat2 = coord1[0]/1e6;
		    double lng2 = coord1[1]/1e6;
		    float dist[] = new float[1];
		    float dist1[] = new float[1];
		    Location.distanceBetween(lat1, lng1, lat2, lng2, dist);

			for (String aStop:listFromStops)
			{
				int[] stopCoord = getCoordinates(gp,aStop.trim().toUpperCase());
				Location.distanceBetween(lat1, lng1, stopCoord[0]/1e6, stopCoord[1]/1e6, dist);
				Location.distanceBetween(stopCoord[0]/1e6, stopCoord[1]/1e6, lat2, lng2, dist1);
				// length of the detour through this stop in km
				double detourKm = dist[0]/1000.0 + dist1[0]/1000.0;
				// A stop without coordinates sits at latitude and longitude zero, and this limit
				// drops it whenever that point is 200 km or more away in total.
				if (detourKm<200.0)
				{
					scoredStops.add(new ScoredItem(aStop.trim().toUpperCase(),detourKm));
				}
			}
			Collections.sort(scoredStops);
			// Labels are collected in score order so that assignStopLevels can match them against
			// the same items.
			ArrayList<String> stopLabels = new ArrayList<String>();
			for (ScoredItem item : scoredStops)
			{
				stopLabels.add(item.label.toUpperCase().trim());
			}
			assignStopLevels(busrouteDatabase, stopLabels,scoredStops,fromPoint,toPoint);
		}
		catch (Exception ex)
		{
		}
		// gp is closed here even after a failure; the one-way variant leaves it open.
		gp.close();
		return scoredStops;
	}
	/**
	 * Offers a train journey when stops next to stations exist at both ends. Only entries of
	 * stopsNearStations are considered, and buildItineraries adds the journey.
	 */
	public void planTwoStageRoute(BusRouteDatabase busrouteDatabase, ArrayList<String> stationList,ArrayList<String> listOfPlaces,GeoPointDatabase gp)
	{
		ArrayList<String> chosenStationStart = new ArrayList<String>();
		ArrayList<String> chosenStationEnd = new ArrayList<String>();
		// bus stops that lie close to a railway or metro station
		ArrayList<String> stopsNearStations = new ArrayList<String>();
		stopsNearStations.add("annanur r.s".toLowerCase());
		stopsNearStations.add("Ashok Leyland".toLowerCase());
		stopsNearStations.add("ATHIPATTU R.S.".toLowerCase());
		stopsNearStations.add("ATHIPET PUDU NGR".toLowerCase());
		stopsNearStations.add("Avadi".toLowerCase());
		stopsNearStations.add("Broadway".toLowerCase());
		stopsNearStations.add("CANCER HOSPITAL SCAN CENTRE( GANDHI NAGAR)".toLowerCase());
		stopsNearStations.add("Central".toLowerCase());
		stopsNearStations.add("Chenglepet O.T.".toLowerCase());
		stopsNearStations.add("Chepauk".toLowerCase());
		stopsNearStations.add("Chevvaipettai R.S.".toLowerCase());
		stopsNearStations.add("Chromepet".toLowerCase());
		stopsNearStations.add("Clive Battery".toLowerCase());
		stopsNearStations.add("Egmore".toLowerCase());
		stopsNearStations.add("Elavur".toLowerCase());
		stopsNearStations.add("Ennore".toLowerCase());
		stopsNearStations.add("Ernavoor Gate".toLowerCase());
		stopsNearStations.add("G.K.M.Colony".toLowerCase());
		stopsNearStations.add("Guduvanchery".toLowerCase());
		stopsNearStations.add("Guindy R.S".toLowerCase());
		stopsNearStations.add("Gummudipoondi R.S.".toLowerCase());
		stopsNearStations.add("I.O.C".toLowerCase());
		stopsNearStations.add("Indira Nagar".toLowerCase());
		stopsNearStations.add("Kadambathur".toLowerCase());
		stopsNearStations.add("KANCHEEPURAM".toLowerCase());
		stopsNearStations.add("Karakku".toLowerCase());
		stopsNearStations.add("Kavaraipalayam".toLowerCase());
		stopsNearStations.add("KAVARAPED".toLowerCase());
		stopsNearStations.add("Korattur".toLowerCase());
		stopsNearStations.add("Korukkupet R.S".toLowerCase());
		stopsNearStations.add("Luz".toLowerCase());
		stopsNearStations.add("MANAVALAN NAGAR".toLowerCase());
		stopsNearStations.add("MANDAVELI".toLowerCase());
		stopsNearStations.add("Maraimalai Nagar".toLowerCase());
		stopsNearStations.add("MENAMBAKKAM OLD AIRPORT".toLowerCase());
		stopsNearStations.add("Minjur New Terminus".toLowerCase());
		stopsNearStations.add("MYLAPORE YMIA".toLowerCase());
		stopsNearStations.add("Nemilicheri".toLowerCase());
		stopsNearStations.add("Nungambakkam R.S".toLowerCase());
		stopsNearStations.add("Pallavaram".toLowerCase());
		stopsNearStations.add("Parrys".toLowerCase());
		stopsNearStations.add("Pattabiram".toLowerCase());
		stopsNearStations.add("PATTAMANDIRI".toLowerCase());
		stopsNearStations.add("PAZHAVANTHANGAL Road Jn.".toLowerCase());
		stopsNearStations.add("Perambur B.S".toLowerCase());
		stopsNearStations.add("Perungulathur".toLowerCase());
		stopsNearStations.add("Ponneri".toLowerCase());
		stopsNearStations.add("Queen Marys Clg.".toLowerCase());
		stopsNearStations.add("S.P.Koil".toLowerCase());
		stopsNearStations.add("Saidapet".toLowerCase());
		stopsNearStations.add("SILANTHIKUTTAI".toLowerCase());
		stopsNearStations.add("Simpson( Periyar Bridge/ P.OR&SONS)".toLowerCase());
		stopsNearStations.add("St Thomas Mount R.S".toLowerCase());
		stopsNearStations.add("T.Nagar".toLowerCase());
		stopsNearStations.add("T.V.T Rly Gate".toLowerCase());
		stopsNearStations.add("Tambaram".toLowerCase());
		stopsNearStations.add("Tambaram Sanatorium".toLowerCase());
		stopsNearStations.add("Thailapuram".toLowerCase());
		stopsNearStations.add("Tharamani I.R.T. RD. JN.".toLowerCase());
		stopsNearStations.add("Thirunindravoor".toLowerCase());
		stopsNearStations.add("Thirusoolam National Airp".toLowerCase());
		stopsNearStations.add("Thiruvanmiyur R.S".toLowerCase());
		stopsNearStations.add("Triplicane".toLowerCase());
		stopsNearStations.add("Urapakkam School".toLowerCase());
		stopsNearStations.add("V.Nagar".toLowerCase());
		stopsNearStations.add("Vandaloor".toLowerCase());
		stopsNearStations.add("Velacherry MRTS".toLowerCase());
		stopsNearStations.add("Veppampattu Eswaran Nagar".toLowerCase());
		stopsNearStations.add("Villivakkam".toLowerCase());
		stopsNearStations.add("High Court".toLowerCase());
		stopsNearStations.add("Madhya Kailash".toLowerCase());
		stopsNearStations.add("CHEPAUK STADIUM".toLowerCase());
		stopsNearStations.add("Royapuram P.S".toLowerCase());
		stopsNearStations.add("EGMORE NORTH R.S.".toLowerCase());
		stopsNearStations.add("PERAMBUR LOCO BRIDGE".toLowerCase());
		stopsNearStations.add("Guindy TVK I.E".toLowerCase());
		stopsNearStations.add("Guindy Race Course".toLowerCase());
		stopsNearStations.add("TONDAIAYRPET".toLowerCase());
		stopsNearStations.add("Gnanamoorthy Nagar".toLowerCase());
		stopsNearStations.add("Korukkupet".toLowerCase());
		stopsNearStations.add("Mylapore".toLowerCase());
		stopsNearStations.add("OIL MILL".toLowerCase());
		stopsNearStations.add("Minjur".toLowerCase());
		stopsNearStations.add("V.M.Street".toLowerCase());
		stopsNearStations.add("LOYOLA COLLEGE( NUNGAMBAKKAM)".toLowerCase());
		stopsNearStations.add("Pallavaram R.S".toLowerCase());
		stopsNearStations.add("Jn.Of.Palavanthangal &Gst".toLowerCase());
		stopsNearStations.add("Saidapet West".toLowerCase());
		stopsNearStations.add("Tambaram East".toLowerCase());
		stopsNearStations.add("MEPZ/ TAMBARAM SANATORIUM".toLowerCase());
		stopsNearStations.add("TARAMANI TCS".toLowerCase());
		stopsNearStations.add("Thirunindravoor Rly.Stn.".toLowerCase());
		stopsNearStations.add("TRIPLICANE KANNAGI STATUE".toLowerCase());
		stopsNearStations.add("Vandaloor R.G/MANNIVAKKAM".toLowerCase());
		stopsNearStations.add("Veppampattu R.S.".toLowerCase());
		stopsNearStations.add("CMBT".toLowerCase());
		stopsNearStations.add("M.M.D.A.Colony".toLowerCase());
		stopsNearStations.add("Vadapalani Jn.".toLowerCase());
		stopsNearStations.add("Ashok Pillar/ Udhayam Theatre".toLowerCase());
		stopsNearStations.add("CIPET/ Olympia".toLowerCase());
		stopsNearStations.add("Alandur Metro R S".toLowerCase());

		// fromKey and toKey are appended to the caller's lists. A searched stage that is itself
		// near a station can therefore be chosen, with a score of 0 km.
		stationList.add(fromKey);
		listOfPlaces.add(toKey);
		for (String station:stationList)
		{
			// Membership is tested on lower-cased, trimmed names, matching how the list was built.
			if (stopsNearStations.contains(station.toLowerCase().trim()))
			{
				chosenStationStart.add(station);
			}
		}
		for (String place:listOfPlaces)
		{
			if (stopsNearStations.contains(place.toLowerCase().trim()))
			{
				chosenStationEnd.add(place);
			}
		}
		try
		{
			// Each list is scored by km from its own searched stage, not by detour through both
			// ends.
			List<ScoredItem> possibleStopStartName = sortByDistance(chosenStationStart, busrouteDatabase, fromKey, gp);
			List<ScoredItem> possibleStopEndName = sortByDistance(chosenStationEnd, busrouteDatabase, toKey, gp);
			// the train is offered only when going through the stations is shorter than 1.5 times the direct distance
			if (distanceKm(fromKey, toKey, gp) * 1.5 > (!possibleStopStartName.isEmpty() && !possibleStopEndName.isEmpty()
					? possibleStopStartName.get(0).score + distanceKm(possibleStopStartName.get(0).label, possibleStopEndName.get(0).label, gp) + possibleStopEndName.get(0).score : 999.0)
					&& possibleStopStartName.size() != 0 && possibleStopEndName.size() != 0)
			{
				// For example, a direct distance of 10 km gives a limit of 15. A start stop 0.5 km
				// away, 8 km between the two stops and an end stop 1 km away total 9.5, so the
				// train plan is offered. An empty list puts 999 on the right, and the size checks
				// reject it too. Any exception, including one from buildItineraries, is caught and
				// nothing is added.
				buildItineraries(possibleStopStartName, possibleStopEndName, busrouteDatabase);
				return;
			}
		}
		catch (Exception ex)
		{
		}
	}
	/**
	 * Ranks each candidate by service. Routes through point2 give each stop one level, routes
	 * through point1 give it another, and the two are combined into ScoredItem.rank. A stop's
	 * service counts each route through the far point that also lists the stop. A failure while
	 * reading point2's routes ends the method with the ranks unchanged.
	 */
	public void assignStopLevels(BusRouteDatabase busrouteDatabase, ArrayList<String> listOfPlacesPoints, List<ScoredItem> orderedList, String point1, String point2)
	{
		HashMap<String,Integer> rankHashMap = new HashMap<String,Integer> ();
		HashMap<String,Integer> rankHashMapFrom = new HashMap<String,Integer> ();
		try
		{
			Cursor cRoutes = busrouteDatabase.getRoutesByStage(point2);
			ArrayList<String> listToStops = new ArrayList<String>();
			HashMap<String,ArrayList<String>> frequentrouteList = new HashMap<String,ArrayList<String>>();
			for (String stop:listOfPlacesPoints)
		   	{
				frequentrouteList.put(stop,new ArrayList<String>());
		   	}
			cRoutes.moveToFirst();
			if (cRoutes!=null)
			{
				do {
			    	 listToStops.clear();
					 for (int i =startColumn;i<cRoutes.getColumnCount();i++)
					 {
						 String stage = cRoutes.getString(i).toUpperCase().trim();
						 if (stage.compareTo("")==0) break;
			         	 if (stage!=null && !listToStops.contains(stage))
			         	 {
			         		 listToStops.add(stage);
			         	 }
					 }
			         for (String stop:listOfPlacesPoints)
			         {
			        	 try
			        	 {
				        	 if (listToStops.contains(stop))
				        	 {
				        		// Route rows from getRoutesByStage hold the duration in column 0
				        		// and the four bus-type counts in columns 2 to 5.
				        		int duration = cRoutes.getInt(0);
				        	    int acBuses = cRoutes.getInt(2);
				        	    int expressBuses = cRoutes.getInt(3);
				        	    int deluxeBuses = cRoutes.getInt(4);
				        	    int ordinaryBuses = cRoutes.getInt(5);
				        	    // When all four counts are zero ordinaryBuses becomes 1, so the
				        	    // division cannot fail and the result is twice the duration. Example:
				        	    // a duration of 45 with counts 1, 0, 2, 0 gives 90 / 3 = 30, a
				        	    // good-service headway.
				        	    if (ordinaryBuses==0 && acBuses==0 && expressBuses==0 && deluxeBuses==0) {ordinaryBuses=1;}
				        	    int frequency = duration*2/(acBuses+expressBuses+deluxeBuses+ordinaryBuses);
				        	    // Headways are kept as strings and parsed back below.
				        	    frequentrouteList.get(stop).add(Integer.toString(frequency));
				        	 }
			        	 }
			        	 catch (Exception ex)
			        	 {
			        	 }
			         }
				}
				while (cRoutes.moveToNext());
			}
			cRoutes.close();
			for (String stop:listOfPlacesPoints)
			{
				int goodCount = 0;
				int lowCount = 0;
				int frequentCount = 0;
				for (String aFrequency:frequentrouteList.get(stop))
				{
					int freqReported = Integer.parseInt(aFrequency);
					// Headways up to 16 count as frequent, 17 to 36 as good, and above 36 as low.
					if (freqReported<=16)
					{
						frequentCount++;
						continue;
					}
					if (freqReported>16 && freqReported<=36)
					{
						goodCount++;
						continue;
					}
					lowCount++;
				}
				// 4: frequent service, 2: some service, 1: poor service
				int level = frequentCount < 1 && goodCount < 2 ? goodCount != 1 && lowCount < 4 ? 1 : 2 : 4;
				// Level 4 needs one frequent headway or two good ones. Otherwise the level is 2
				// with exactly one good headway or at least four low ones, and 1 in every other
				// case. For example, [10] gives 4, [20, 50] gives 2, [40, 45, 50, 60] gives 2 and
				// [50] gives 1.
				rankHashMap.put(stop, level);
			}

			Cursor cRoutes1 = busrouteDatabase.getRoutesByStage(point1);
			ArrayList<String> listToStops1 = new ArrayList<String>();
			HashMap<String,ArrayList<String>> frequentrouteList1 = new HashMap<String,ArrayList<String>>();
			for (String stop:listOfPlacesPoints)
		   	{
				frequentrouteList1.put(stop,new ArrayList<String>());
		   	}
			cRoutes1.moveToFirst();
			// This pass has its own try, so a failure while reading point1's routes keeps the
			// headways gathered so far and still computes levels from them.
			try
			{
				if (cRoutes1!=null)
				{
					do {
				    	 listToStops1.clear();
						 for (int i =startColumn;i<cRoutes1.getColumnCount();i++)
						 {
							 String stage = cRoutes1.getString(i).toUpperCase().trim();
				         	 // Unlike in the point2 pass, a blank cell is skipped instead of
				         	 // ending the row, so stages after a blank still count.
				         	 if (stage.compareTo("")!=0 && stage!=null && !listToStops1.contains(stage))
				         	 {
				         		 listToStops1.add(stage);
				         	 }
						 }
				         for (String stop:listOfPlacesPoints)
				         {
				        	 try
				        	 {
					        	 if (listToStops1.contains(stop))
					        	 {
					        		int duration = cRoutes1.getInt(0);
					        	    int acBuses = cRoutes1.getInt(2);
					        	    int expressBuses = cRoutes1.getInt(3);
					        	    int deluxeBuses = cRoutes1.getInt(4);
					        	    int ordinaryBuses = cRoutes1.getInt(5);
					        	    if (ordinaryBuses==0 && acBuses==0 && expressBuses==0 && deluxeBuses==0) {ordinaryBuses=1;}
					        	    int frequency = duration*2/(acBuses+expressBuses+deluxeBuses+ordinaryBuses);
					        	    frequentrouteList1.get(stop).add(Integer.toString(frequency));
					        	 }
				        	 }
				        	 catch (Exception ex)
				        	 {
				        	 }
				         }
					}
					while (cRoutes1.moveToNext());
				}
				cRoutes1.close();
			}
			catch (Exception ex)
			{
			}
			for (String stop:listOfPlacesPoints)
			{
				int frequentCount = 0;
				int goodCount = 0;
				int lowCount = 0;
				for (String aFrequency:frequentrouteList1.get(stop))
				{
					int freqReported = Integer.parseInt(aFrequency);
					if (freqReported<=16)
					{
						frequentCount++;
						continue;
					}
					if (freqReported>16 && freqReported<=36)
					{
						goodCount++;
						continue;
					}
					lowCount++;
				}
				int level = frequentCount < 1 && goodCount < 2 ? goodCount != 1 && lowCount < 4 ? 1 : 2 : 4;
				rankHashMapFrom.put(stop, level);
			}

			// Both sides at level 4 give rank 4, a 4 with a 2 gives rank 3, two 2s give rank 2,
			// and a 1 on either side gives rank 1. Labels match exactly because both are
			// upper-cased and trimmed.
			for (ScoredItem aPoint:orderedList)
			{
				for (String stop:listOfPlacesPoints)
				{
					if (aPoint.label.compareTo(stop)==0)
					{
						if (rankHashMap.get(stop)==4 && rankHashMapFrom.get(stop)==4)
						{
							aPoint.rank = 4;
							break;
						}
						if (rankHashMap.get(stop)==4 && rankHashMapFrom.get(stop)==2)
						{
							aPoint.rank = 3;
							break;
						}
						if (rankHashMap.get(stop)==2 && rankHashMapFrom.get(stop)==4)
						{
							aPoint.rank = 3;
							break;
						}
						if (rankHashMap.get(stop)==2 && rankHashMapFrom.get(stop)==2)
						{
							aPoint.rank = 2;
							break;
						}
						if (rankHashMap.get(stop)>=2 && rankHashMapFrom.get(stop)>=2)
						{
							break;
						}
						aPoint.rank = 1;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	/**
	 * Runs one search from from to to and returns itineraries, leaving the HTML page in
	 * htmlOutput[0]. It resets SearchState's labels and its two 30-slot name arrays and lists the
	 * direct routes. It looks for change stages when that list is empty or holds one rare route,
	 * then tries a train plan.
	 */
	public List<Object> searchRoutes(String from, String to)
	{
		ArrayList<TrainInfo> listOfRoutes = new ArrayList<TrainInfo>();
		BusRouteDatabase busrouteDatabase = BusRouteDatabase.getInstance(context);
		GeoPointDatabase gp = GeoPointDatabase.getInstance(context);
		this.fromStop = from.toUpperCase().trim();
		toStop = to.toUpperCase().trim();
		fromKey = this.fromStop;
		toKey = toStop;
		SearchState.mode = 2;
		ArrayList<String> chosenStops = new ArrayList<String>();
		// All 30 slots of both arrays are cleared. Later, only the two endpoints and at most four
		// chosen stops are written back.
		for (int i = 0; i < 30; i++)
		{
			SearchState.stopNames[i] = null;
		}
		for (int i = 0; i < 30; i++)
		{
			SearchState.pointNames[i] = null;
		}
		directRouteFound = 0;
		SearchState.fromLabel = " ";
		SearchState.toLabel = " ";
		ArrayList<String> fromRoutes = new ArrayList<String>();
		ArrayList<String> toRoutes = new ArrayList<String>();
		// The page defines showToast, which calls makeToast on an object named app that the host
		// must expose; every route button's onClick calls it.
		htmlOutput[0] = "<html><head>\t<script type='text/javascript'>function showToast(message){app.makeToast(message, 10); return false;}</script></head><body>";
		SearchState.stopNames[0] = this.fromStop;
		SearchState.stopNames[1] = toStop;

		Cursor cRoute = null;
		int routeColumn = -1;
		boolean cursorOpened = false;
		try
		{
			// If the query itself fails, cursorOpened stays false and the page keeps only its
			// opening tags. No direct, change or fallback search runs, but planTwoStageRoute still
			// does.
			cRoute = busrouteDatabase.findRoutesBetweenStages(fromKey, toKey);
			routeColumn = cRoute.getColumnIndex("route_no_id");
			htmlOutput[0] = htmlOutput[0]+"<table><tr><th>Route No.</th><th>Frequency (approx.)</th></tr>";
			cRoute.moveToFirst();
			cursorOpened = true;
		}
		catch (Exception ex)
		{
		}

		if (cursorOpened)
		{
			int minFrequency = 100;
			int routeCount = 0;
			String journeyHtml = "";
			boolean directListed = false;
			try
			{
				// An empty cursor makes the first getString throw, so directListed stays false and
				// the search takes the no-direct-route branch. The same happens after a bad row
				// partway through, and then the rows already read are not added to itineraries.
				do
				{
					String routeNo = cRoute.getString(routeColumn).toUpperCase().trim();
					int frequency = cRoute.getInt(0);
					String origin = cRoute.getString(2);
					String destination = cRoute.getString(3);
					if (frequency!=0)
					{
						listOfRoutes.add(new TrainInfo(routeNo, origin, destination, cRoute.getInt(0)));
						htmlOutput[0] = htmlOutput[0]+"<tr><td><button id="+routeNo+" onClick='showToast(\""+routeNo+"\")'"+
								" style='vertical-align:center;width:100%;color: black;white-space:nowrap;"+
								"text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;"+
								"line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;"+
								"box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;"+
								"border-radius: 2px 2px 2px 2px;display: inline-block;' value="+routeNo+">"+routeNo+"</button>"+"</td>"+
								"<td>"+cRoute.getInt(0)+" mts."+"</td></tr>";
					}
					else
					{
						listOfRoutes.add(new TrainInfo(routeNo, origin, destination, 100));
						htmlOutput[0] = htmlOutput[0]+"<tr><td><button id="+routeNo+" onClick='showToast(\""+routeNo+"\")'"+
								" style='vertical-align:center;width:100%;color: black;white-space:nowrap;"+
								"text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;"+
								"line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;"+
								"box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;"+
								"border-radius: 2px 2px 2px 2px;display: inline-block;' value="+routeNo+">"+routeNo+"</button>"+"</td>"+
								"<td>  </td></tr>";
					}
					routeCount++;
					// minFrequency uses the raw column value, so a route stored with 0 sets it to
					// 0 and the direct service counts as frequent. For example, one route at 45
					// gives 45 > 32 and a change is looked for, while one route at 0 sets
					// directRouteFound.
					if (minFrequency > frequency) { minFrequency = frequency; }
				}
				while (cRoute.moveToNext());
				Collections.sort(listOfRoutes);
				itineraries.addAll(listOfRoutes);
				htmlOutput[0] = htmlOutput[0]+"</table></body></html>";
				directListed = true;
			}
			catch (Exception ex)
			{
			}

			if (directListed)
			{
				// a single direct route running less often than every 32 minutes: offer a change of bus as well
				if (minFrequency > 32 && routeCount == 1)
				{
					// toRoutes and fromRoutes are never filled in this method, so getStopRoutes
					// always runs. Each list holds the stages reachable from one endpoint, and
					// their intersection holds the possible change stages.
					ArrayList<String> toStopRoutes = toRoutes.size()==0 ? getStopRoutes(busrouteDatabase, toStop) : toRoutes;
					ArrayList<String> fromStopRoutes = fromRoutes.size()==0 ? getStopRoutes(busrouteDatabase, this.fromStop) : fromRoutes;
					try
					{
						ArrayList<String> intersection = getStopRoutesFiltered(fromStopRoutes, toStopRoutes);
						ArrayList<String> filteredRouteStops = new ArrayList<String>();
						List<ScoredItem> scoredStops = filterNearbyStops(intersection, busrouteDatabase, fromKey, toKey, gp);
						// Only stages with a detour under 1.4 times the best one qualify, so a
						// best of 10 km allows up to 14 km, and at most one stage is chosen here.
						// With no candidates, get(0) throws and the catch skips the alternative,
						// leaving the page with only the direct route.
						double maxScore = scoredStops.get(0).score * 1.4;
						for (ScoredItem candidate : scoredStops)
						{
							if (candidate.rank==4 && candidate.score<maxScore)
							{
								if (!filteredRouteStops.contains(candidate.label)) filteredRouteStops.add(candidate.label);
								break;
							}
						}
						if (filteredRouteStops.isEmpty())
						{
							for (ScoredItem candidate : scoredStops)
							{
								if (candidate.rank==3 && candidate.score<maxScore)
								{
									if (!filteredRouteStops.contains(candidate.label)) filteredRouteStops.add(candidate.label);
									break;
								}
							}
						}
						if (filteredRouteStops.isEmpty())
						{
							for (ScoredItem candidate : scoredStops)
							{
								if (candidate.rank==2 && candidate.score<maxScore)
								{
									if (!filteredRouteStops.contains(candidate.label)) filteredRouteStops.add(candidate.label);
									break;
								}
							}
						}
						journeyHtml = buildJourney(filteredRouteStops, busrouteDatabase);
						// Chosen stages are remembered for SearchState.pointNames, without blanks
						// or repeats.
						for (String stop : filteredRouteStops)
						{
							if (!chosenStops.contains(stop) && stop.compareToIgnoreCase("")!=0)
							{
								chosenStops.add(stop);
							}
						}
						htmlOutput[0] = htmlOutput[0]+"<i><b>Direct Service is Low Frequent</b><i><br/><i><b>Other Option</b></i><br/>"+journeyHtml;
					}
					catch (Exception ex)
					{
					}
				}
				else
				{
					directRouteFound = 1;
				}
			}
			else
			{
				// With no direct route, the stage with the shortest detour is taken first. Then
				// the best stages ranked 4, 3 and 2 within 1.4 times that detour are added,
				// skipping repeats, for at most four stages.
				ArrayList<String> filteredRouteStops = new ArrayList<String>();
				boolean searchDone = false;
				try
				{
					ArrayList<String> toStopRoutes = toRoutes.size()==0 ? getStopRoutes(busrouteDatabase, toStop) : toRoutes;
					ArrayList<String> fromStopRoutes = fromRoutes.size()==0 ? getStopRoutes(busrouteDatabase, this.fromStop) : fromRoutes;
					// The page is restarted here, which drops the direct-route table heading
					// written before the loop failed.
					htmlOutput[0] = "<html><head>\t<script type='text/javascript'>function showToast(message){app.makeToast(message, 10); return false;}</script></head><body>";
					htmlOutput[0] = htmlOutput[0]+"<p><i>Direct Bus Route from </i> <b>"+TextUtils.htmlEncode(this.fromStop)+"</b> <i>to</i> <b>"+TextUtils.htmlEncode(toStop)+"</b><i> is not found</i></p>";
					ArrayList<String> intersection = getStopRoutesFiltered(fromStopRoutes, toStopRoutes);
					List<ScoredItem> scoredStops = filterNearbyStops(intersection, busrouteDatabase, fromKey, toKey, gp);
					if (scoredStops != null && scoredStops.size() != 0)
					{
						double maxScore = scoredStops.get(0).score * 1.4;
						filteredRouteStops.add(scoredStops.get(0).label);
						for (ScoredItem candidate : scoredStops)
						{
							if (candidate.rank==4 && candidate.score<maxScore)
							{
								if (!filteredRouteStops.contains(candidate.label)) filteredRouteStops.add(candidate.label);
								break;
							}
						}
						for (ScoredItem candidate : scoredStops)
						{
							if (candidate.rank==3 && candidate.score<maxScore)
							{
								if (!filteredRouteStops.contains(candidate.label)) filteredRouteStops.add(candidate.label);
								break;
							}
						}
						for (ScoredItem candidate : scoredStops)
						{
							if (candidate.rank==2 && candidate.score<maxScore)
							{
								if (!filteredRouteStops.contains(candidate.label)) filteredRouteStops.add(candidate.label);
								break;
							}
						}
					}
					searchDone = true;
				}
				catch (Exception ex)
				{
				}
				if (searchDone)
				{
					try
					{
						// If only the shortest-detour stage was found, there is no well-served
						// change stage and the three-leg search runs instead. journeyHtml is still
						// empty on this path, so the page gains nothing from it.
						if (filteredRouteStops.size()>1)
						{
							String shortestRoute = "<i><b>Shortest Route</b></i><br/>"+buildJourney(filteredRouteStops, busrouteDatabase);
							for (String stop : filteredRouteStops)
							{
								if (!chosenStops.contains(stop) && stop.compareToIgnoreCase("")!=0)
								{
									chosenStops.add(stop);
								}
							}
							htmlOutput[0] = htmlOutput[0]+shortestRoute;
						}
						else
						{
							itineraries.addAll(findRoutes(busrouteDatabase, fromKey, toKey, gp));
							htmlOutput[0] = htmlOutput[0]+journeyHtml;
						}
					}
					catch (Exception ex)
					{
					}
				}
			}
			try
			{
				// The direct-query cursor is closed on every path through the block above, and a
				// failure to close is ignored.
				cRoute.close();
			}
			catch (Exception ex)
			{
			}
		}

		// The chosen change stages are copied into SearchState.pointNames, starting at slot 0.
		int pointIndex = 0;
		for (String chosenStop : chosenStops)
		{
			SearchState.pointNames[pointIndex] = chosenStop.trim();
			pointIndex++;
		}
		// The train plan is tried on every search, whatever was found above, using the stages
		// reachable from each endpoint as candidate stops.
		planTwoStageRoute(busrouteDatabase, getStopRoutes(busrouteDatabase, this.fromStop), getStopRoutes(busrouteDatabase, toStop), gp);
		if (htmlOutput[1] == null)
		{
			htmlOutput[1] = "test 1 is null";
		}
		return itineraries;
	}
	/**
	 * Uses the same scoring as filterNearbyStops, but trims and upper-cases the endpoints before
	 * lookup, takes ranks from assignStopLevelsOneWay and leaves gp open.
	 */
	public List<ScoredItem> filterNearbyStopsOneWay(ArrayList<String> listFromStops, BusRouteDatabase busrouteDatabase ,String fromPoint, String toPoint, GeoPointDatabase gp) {
		List<ScoredItem> scoredStops = new ArrayList<ScoredItem>();
		try
		{
			int[] coord = getCoordinates(gp,fromPoint.toUpperCase().trim());
			int[] coord1 = getCoordinates(gp,toPoint.toUpperCase().trim());
			double lat1 = coord[0]/1e6;
		    double lng1 = coord[1]/1e6;
		    double lat2 = coord1[0]/1e6;
		    double lng2 = coord1[1]/1e6;
		    float dist[] = new float[1];
		    float dist1[] = new float[1];
		    Location.distanceBetween(lat1, lng1, lat2, lng2, dist);

			for (String aStop:listFromStops)
			{
				int[] stopCoord = getCoordinates(gp,aStop.trim().toUpperCase());
				Location.distanceBetween(lat1, lng1, stopCoord[0]/1e6, stopCoord[1]/1e6, dist);
				Location.distanceBetween(stopCoord[0]/1e6, stopCoord[1]/1e6, lat2, lng2, dist1);
				double detourKm = dist[0]/1000.0 + dist1[0]/1000.0;
				if (detourKm<200.0)
				{
					scoredStops.add(new ScoredItem(aStop.trim().toUpperCase(),detourKm));
				}
			}
			Collections.sort(scoredStops);
			ArrayList<String> stopLabels = new ArrayList<String>();
			for (ScoredItem item : scoredStops)
			{
				stopLabels.add(item.label.toUpperCase().trim());
			}
			assignStopLevelsOneWay(busrouteDatabase, stopLabels,scoredStops,fromPoint,toPoint);
		}
		catch (Exception ex)
		{
		}
		return scoredStops;
	}
	/**
	 * Ranks candidates by service on routes through point1 only, using the same headway bands and
	 * levels as assignStopLevels. Level 4 becomes rank 4, level 2 is matched by the second check
	 * and becomes rank 3, and level 1 becomes rank 1. A failure while reading ends the method and
	 * leaves the ranks unchanged.
	 */
	public void assignStopLevelsOneWay(BusRouteDatabase busrouteDatabase, ArrayList<String> listOfPlacesPoints, List<ScoredItem> orderedList, String point1, String point2)
	{
		HashMap<String,Integer> rankHashMap = new HashMap<String,Integer> ();
		try
		{
			Cursor cRoutes = busrouteDatabase.getRoutesByStage(point1);
			ArrayList<String> listToStops = new ArrayList<String>();
			HashMap<String,ArrayList<String>> frequentrouteList = new HashMap<String,ArrayList<String>>();
			for (String stop:listOfPlacesPoints)
		   	{
				frequentrouteList.put(stop,new ArrayList<String>());
		   	}
			cRoutes.moveToFirst();
			if (cRoutes!=null)
			{
				do {
			    	 listToStops.clear();
					 for (int i =startColumn;i<cRoutes.getColumnCount();i++)
					 {
						 String stage = cRoutes.getString(i).toUpperCase().trim();
						 if (stage.compareTo("")==0) break;
			         	 if (stage!=null && !listToStops.contains(stage))
			         	 {
			         		 listToStops.add(stage);
			         	 }
					 }
			         for (String stop:listOfPlacesPoints)
			         {
			        	 try
			        	 {
				        	 if (listToStops.contains(stop))
				        	 {
				        		int duration = cRoutes.getInt(0);
				        	    int acBuses = cRoutes.getInt(2);
				        	    int expressBuses = cRoutes.getInt(3);
				        	    int deluxeBuses = cRoutes.getInt(4);
				        	    int ordinaryBuses = cRoutes.getInt(5);
				        	    if (ordinaryBuses==0 && acBuses==0 && expressBuses==0 && deluxeBuses==0) {ordinaryBuses=1;}
				        	    int frequency = duration*2/(acBuses+expressBuses+deluxeBuses+ordinaryBuses);
				        	    frequentrouteList.get(stop).add(Integer.toString(frequency));
				        	 }
			        	 }
			        	 catch (Exception ex)
			        	 {
			        	 }
			         }
				}
				while (cRoutes.moveToNext());
			}
			cRoutes.close();
			for (String stop:listOfPlacesPoints)
			{
				int frequentCount = 0;
				int goodCount = 0;
				int lowCount = 0;
				for (String aFrequency:frequentrouteList.get(stop))
				{
					int freqReported = Integer.parseInt(aFrequency);
					if (freqReported<=16)
					{
						frequentCount++;
						continue;
					}
					if (freqReported>16 && freqReported<=36)
					{
						goodCount++;
						continue;
					}
					lowCount++;
				}
				int level = frequentCount < 1 && goodCount < 2 ? goodCount != 1 && lowCount < 4 ? 1 : 2 : 4;
				rankHashMap.put(stop, level);
			}
			for (ScoredItem aPoint:orderedList)
			{
				for (String stop:listOfPlacesPoints)
				{
					if (aPoint.label.compareTo(stop)==0)
					{
						if (rankHashMap.get(stop)==4)
						{
							aPoint.rank = 4;
							break;
						}
						if (rankHashMap.get(stop)==4 || rankHashMap.get(stop)==2)
						{
							aPoint.rank = 3;
							break;
						}
						if (rankHashMap.get(stop)==2)
						{
							aPoint.rank = 2;
							break;
						}
						if (rankHashMap.get(stop)<2)
						{
							aPoint.rank = 1;
						}
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
}
