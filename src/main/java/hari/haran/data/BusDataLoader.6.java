package hari.haran.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import hari.haran.Classes.TrainTiming;
import hari.haran.Utils.GeoPointDatabase;
import hari.haran.Utils.TrainDatabase;
import java.util.ArrayList;
import java.util.List;

/**
 * Results of a search are published through static fields, so every instance shares them and each
 * call overwrites the previous one.
 */
public class BusDataLoader {

	public static String[] stationNames = new String[50];
	public static String[] nearbyStations = new String[50];
	private String routeName;
	private Context appContext = null;
	public static int count;
	public static String frequencyLabel;
	public static String tripTimeText;
	public static String sortOrder;
	public static String direction;
	public static String htmlSummary;

	/**
	 * Returns the trains between two stations that depart inside the HHMM window. As a side effect
	 * it rebuilds the static HTML, station and summary fields.
	 */
	public List<TrainTiming> findTrains(String fromStation, String toStation,int timeAfter,int timeBefore) {
		count=3;
		// the summary row is left out only when no direct route was found
		boolean noDirectTrain = false;
		int distance =0, duration =0, stopCount=0, emsCount = 0, lastIndex=100;
		int tripHours = 0, tripMins = 0;
		String station ="";
		int hrsS=0, minsS=0, hrsE=0, minsE = 0;
		ArrayList<TrainTiming> trainTiming =  new  ArrayList<TrainTiming>();
		GeoPointDatabase gdbhelper = GeoPointDatabase.getInstance(appContext);
		TrainDatabase dbhelper = TrainDatabase.getInstance(appContext);
    	
		String routeId = "";
    	String[] message =new String[2];
    	frequencyLabel = " ";
    	tripTimeText = " ";
    	// Both fixed 50-slot static arrays are cleared so names from an earlier search do not
    	// linger past the new entries.
    	for(int j=0 ; j< 50 ;j++)
    	{
    		stationNames[j] = null;
    	}
    	
    	for(int j=0 ; j< 50 ;j++)
    	{
    		nearbyStations[j] = null;
    	}
    	
		String p1 = fromStation.trim();
		String p2 = toStation.trim();
		message[0] = "<html><head>\t<script type='text/javascript'>function showToast(message){app.makeToast(message, 10); return false;}</script></head><body>";
		message[0] = message[0]+"<div style='padding:5px;'><center><b>"+p1+" - "+p2+"</b></center></div>";
		direction = "<html><body><div style='padding:5px;'><center><b>"+p1+" - "+p2+"</b></center></div>";
		// The header is held aside and the body is built from empty. The header is put back in
		// front of the body only when a direct route was found.
		String message1 = message[0];
		message[0] = "";	
		try
		{
			Cursor  searchResults1, searchResults_;
			searchResults1 = dbhelper.getTrainRouteBetween(fromStation.trim(), toStation.trim());
			int index = searchResults1.getColumnIndex("lvl");
			searchResults1.moveToFirst();
			if (searchResults1 != null)
			{
				try
				{
					if (searchResults1.getCount() != 0)
					{
							while (true) 
							{
								station = searchResults1.getString(0);
								routeId = searchResults1.getString(5);
								String dir = searchResults1.getString(1).toUpperCase().trim();
								sortOrder = "";
								// Direction "D" lists route stages ascending and anything else
								// descending. The sortOrder chosen here is reused for the stage
								// query below.
								if(dir.compareToIgnoreCase("D") == 0)
								{
									sortOrder = "ASC";
								}
								else
								{
									sortOrder = "DESC";
								}
								// Stop count, distance and duration are kept as absolute values,
								// so a negative stored value reads the same as a positive one.
								stopCount = searchResults1.getInt(4);
								if(stopCount < 0)
								{
									stopCount = stopCount*-1;
								}
								distance = searchResults1.getInt(2);
								duration = searchResults1.getInt(3);
								if(distance < 0)
								{
									distance = distance*-1;
								}
								if(duration < 0)
								{
									duration = duration*-1;
								}
								// Duration is in minutes, so 95 gives tripHours 1 and tripMins 35.
								tripHours = duration/60;
								tripMins = duration%60;
								searchResults_ = dbhelper.getTimetableTrains(fromStation.trim(),toStation.trim(), station, dir);
								message[0] = message[0] + "<div style='background-color:#A4A4A4; padding:5px;'><center><b>" ;
								direction = direction + "<div style='background-color:#A4A4A4; padding:5px;'><center><b>";
								String destination = "";
								if(station.trim().compareToIgnoreCase("msb_tml") == 0)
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
								else if(station.trim().compareToIgnoreCase("msb_vly") == 0)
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
								
								else if(station.trim().compareToIgnoreCase("masmsb_trt") == 0)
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
								else if(station.trim().compareToIgnoreCase("masmsb_slr") == 0)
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
								else if(station.trim().compareToIgnoreCase("pon_trl") == 0)
								{
									
									destination = "Thiruvallur - Ponneri"; 
								}
								
							
								else if(station.trim().compareToIgnoreCase("kymbd_alndr") == 0)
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
								else if(station.trim().compareToIgnoreCase("slr_vly") == 0)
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
								
								else if(station.trim().compareToIgnoreCase("gpd_tbm") == 0)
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
								
								else if(station.trim().compareToIgnoreCase("trt_vly") == 0)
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
								else if(station.trim().compareToIgnoreCase("kymbd_air") == 0)
								{
									if(dir.compareToIgnoreCase("D") == 0)
										destination = "Towards Airport";
									else
										destination = "Towards Nehru Park";
								}
								else if(station.trim().compareToIgnoreCase("litl_air") == 0)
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
								searchResults_.moveToFirst();
								// This local count shadows the static one. It counts only the
								// trains listed inside the window for the current route, and zero
								// adds the "no more trains" note.
								int count = 0;
								
								direction = direction + "<table style='width:100%;'>";	
								direction = direction+"<tr><th width=20%>Train#</th><th width=20%>Dep.</th><th width=20%>Arr.</th><th width=20%>Dstn.</th><th width=20%>Type</th></tr>";
								
							
								while (true) 
								{											
									int time = 0;
									int timed=0;
									
									time = searchResults_.getInt(0);
									timed = searchResults_.getInt(4);
									// Times come from the timetable as HHMM integers, so 1745
									// splits into hrsS 17 and minsS 45, and 905 into 9 and 5,
									// printed as "09:05".
									hrsS = time / 100;
									minsS = time % 100;
									hrsE = timed / 100;
									minsE = timed % 100;
									
									String hrsSS  = String.format("%02d", hrsS) ;
									String minsSS = String.format("%02d", minsS) ;
									
									String hrsEE  = String.format("%02d", hrsE) ;
									String minsEE = String.format("%02d", minsE) ;
									
									String type = searchResults_.getString(3).trim();
									if(type.compareToIgnoreCase("fast") == 0 || type.compareToIgnoreCase("semi fast") == 0 || type.compareToIgnoreCase("memu fast") == 0)
									{
										type = "<p style='color:green'>"+type+"</p>";
									}
									else if(type.compareToIgnoreCase("ladies") == 0)
									{
										type = "<p style='color:red'>"+type+"</p>";
									}
									String destination_ = searchResults_.getString(2).trim();

									if(destination_.compareToIgnoreCase("msb") == 0)
									{
										destination_ = "MSB - CHENNAI BEACH";
									}
									else if(destination_.compareToIgnoreCase("mas") == 0)
									{
										destination_ = "MAS - CHENNAI CENTRAL";
									}
									else if(destination_.compareToIgnoreCase("TBM") == 0)
									{
										destination_ = "TBM - TAMBARAM";
									}
									
									else if(destination_.compareToIgnoreCase("VLCY") == 0)
									{
										destination_ = "VLCY - VELACHERY";
									}
									else if(destination_.compareToIgnoreCase("CGL") == 0)
									{
										destination_ = "CGL - CHENGALPATTU";
									}
									else if(destination_.compareToIgnoreCase("TRL") == 0)
									{
										destination_ = "TRL - THIRUVALLUR";
									}
									
									else if(destination_.compareToIgnoreCase("TMLP") == 0)
									{
										destination_ = "TMLP - THIRUMALPUR";
									}
									else if(destination_.compareToIgnoreCase("AVD") == 0)
									{
										destination_ = "AVD - AVADI";
									}
									else if(destination_.compareToIgnoreCase("AJJ") == 0)
									{
										destination_ = "AJJ - ARAKKONAM";
									}

									else if(destination_.compareToIgnoreCase("trt") == 0)
									{
										destination_ = "TRT - TIRUTTANI";
									}
									else if(destination_.compareToIgnoreCase("pres") == 0)
									{
										destination_ = "PRES - PATTABIRAM E DEPOT";
									}
									else if(destination_.compareToIgnoreCase("spe") == 0)
									{
										destination_ = "SPE - SULLURPETA";
									}
									else if(destination_.compareToIgnoreCase("pon") == 0)
									{
										destination_ = "PON - PONNERI";
									}
									else if(destination_.compareToIgnoreCase("gpd") == 0)
									{
										destination_ = "GPD - GUMMIDIPOONDI";
									}
									else if(destination_.compareToIgnoreCase("enr") == 0)
									{
										destination_ = "ENR - ENNORE";
									}
									else if(destination_.compareToIgnoreCase("STM") == 0)
									{
										destination_ = "STM - ST THOMAS MOUNT";
									}
									else if(destination_.compareToIgnoreCase("PV") == 0)
									{
										destination_ = "PV - PALLAVARAM";
									}
									
									else if(destination_.compareToIgnoreCase("CJ") == 0)
									{
										destination_ = "CJ - KANCHEEPURAM";
									}
									else if(destination_.compareToIgnoreCase("vlr") == 0)
									{
										destination_ = "VLR - VELLORE CONTONMENT";
									}
									else if(destination_.compareToIgnoreCase("KBT") == 0)
									{
										destination_ = "KBT - KADAMBATTUR";
									}
									else if(destination_.compareToIgnoreCase("AGDMS") == 0)
									{
										destination_ = "AG DMS Metro Station";
									}
									else if(destination_.compareToIgnoreCase("STTM") == 0)
									{
										destination_ = "St Thomas Mount Metro Station";
									}
									else if(destination_.compareToIgnoreCase("CNTL") == 0)
									{
										destination_ = "Central Metro Station";
									}
									else if(destination_.compareToIgnoreCase("AIR") == 0)
									{
										destination_ = "Airport Metro Station";
									}
									
							
									// A new hour header opens whenever a row's hour differs from
									// the previous row's. lastIndex starts at 100, outside a
									// 24-hour clock, so the first row always opens one. This
									// relies on the timetable cursor returning rows in time order.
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
									
									// The window is inclusive at both ends and compares raw HHMM
									// integers. A train at 930 is kept for timeAfter 900 and
									// timeBefore 1015. Only kept trains reach the returned list.
									if(time >= timeAfter && time <= timeBefore)
									{
										message[0] = message[0] + "<tr>";
										message[0] = message[0] + "<td><table><tr><td>";	
										// The button calls showToast, which calls app.makeToast.
										// The page needs a JavaScript object registered under the
										// name "app".
										message[0] = message[0] + "<button id="+searchResults_.getInt(1)+" onClick='showToast(\""+searchResults_.getInt(1)+"\")' style='vertical-align:center;width:100%;color: black;white-space:nowrap;text-align: center;text-shadow: 0 1px 2px rgba(0, 0, 0, 0.25);background: #2ecc71;border: 0 none;line-height: 20px;cursor: pointer;-webkit-box-shadow: inset 0 -2px #28be68;box-shadow: inset 0 -2px #28be68;font-weight: bold;padding: 7px 10px;border-radius: 2px 2px 2px 2px;display: inline-block;' value="+searchResults_.getInt(1)+">"+searchResults_.getInt(1)+"</button>";	
										message[0] = message[0] + "</td>";
										message[0] = message[0] + "<td>"+destination_+"</td>";
										message[0] = message[0] + "<td>"+type+"</td>";
										message[0] = message[0]+ "</tr>";
										
										message[0] = message[0] + "<tr><td><b><center>"+hrsSS+":"+minsSS+"</center></b></td><td>"+ fromStation.trim() + "</td><td></td></tr>";
										message[0] = message[0] + "<tr><td><b><center>"+hrsEE+":"+minsEE+"</center></b></td><td>"+ toStation.trim() + "</td><td></td></tr>";
										message[0] = message[0] + "</table></td></tr>";
										count++;
										int trainNo = searchResults_.getInt(1);
										String departure = hrsSS+":"+minsSS;
										String arrival = hrsEE+":"+minsEE;
										// destination is the route heading and destination_ is the
										// expanded terminus label. type may already carry a
										// coloured HTML paragraph for fast and ladies trains.
										trainTiming.add(new TrainTiming(trainNo, 0, StationHelper.getStationCode(fromStation), StationHelper.getStationCode(toStation), distance, duration,
												destination, type, departure, arrival, destination_, stopCount, time));
									}
								
									// The direction page lists every train of the route, not just
									// those inside the window. It shows the raw destination code
									// rather than the expanded label.
									direction = direction + "<tr><td>"+searchResults_.getInt(1) + "</td><td>" + hrsSS+":"+minsSS + "</td><td>" +hrsEE+":"+minsEE + "</td><td>" + searchResults_.getString(2) + "</td><td>" +type+"</td></tr>";
									if(!searchResults_.moveToNext())
										break;
								}
								
								searchResults_.close();
								
								if(count == 0)
								{
									message[0] = message[0] + "<p><i>No more trains for this destination from here today</i></p>";
								}
								
								// the stations along the route are collected only for the first route
								if(emsCount==0)
								{
									Cursor stationsCrs = dbhelper.getRouteStages(fromStation.trim(), toStation.trim(), routeId, sortOrder);
									boolean stFlag = false;
									int t = 0;
									stationsCrs.moveToFirst();
									// Copying starts at whichever of the two endpoints is met
									// first and stops after the second, so both ends are kept
									// whatever the sort order. For example, stages A, B, C, D with
									// from C and to A give A, B, C.
									do
									{
										 String p3 = stationsCrs.getString(1);
										 if(p3.compareToIgnoreCase(fromStation.trim())==0 || p3.compareToIgnoreCase(toStation.trim())==0)
										 {
											 if(stFlag ==true)
											 {
												 stationNames[t] = p3;
												 t++;
												 break;
											 }
											 else
											 {
												 stFlag = true;
											 }
										 }
										 if(stFlag ==true)
										 {
											 stationNames[t] = p3;
											 t++;
										 }
									 } while (stationsCrs.moveToNext());
									 stationsCrs.close();
									 emsCount++;
								}
								
								message[0] = message[0] + "</table></div>";
								direction = direction + "</table></div>";
								
								// Each pass handles one route between the two stations, and the
								// loop ends after the last route row.
								if (!searchResults1.moveToNext())
									break;
							}
						// These labels change from a single space only when at least one route row
						// was found.
						frequencyLabel = "Low Frquency ";
						tripTimeText = " Trip Time - mts.";
					}
					else
					{
						noDirectTrain = true;
						message[0] = message[0] +"<p><i> No direct train from </i><b>" + fromStation.trim() + "</b> <i>to</i> <b>" + toStation.trim() + "</b>." ;
					}
				}
				catch(Exception e1)
				{
					// a failed read ends the search; the summary keeps the values read so far
				}
				
				searchResults1.close();
			}
		}
		catch (SQLException e) 
		{
			// A database error leaves the route part empty apart from this text, but the
			// nearby-station lookup below still runs.
			message[0] = message[0] + "not found";
		}
		ArrayList<String> nearby = new ArrayList<String>();

		// Nearby stations are those inside a box reaching 4000 units each way around the origin,
		// then around the destination. Empty names, the endpoint itself and repeats are skipped,
		// and origin-side names come first.
		int[] loc = getStageCoordinates(gdbhelper, fromStation.trim());
		ArrayList<String> stations = queryStationNames(gdbhelper, (loc[0] - 4000),
				(loc[1] - 4000), (loc[0] + 4000), (loc[1] + 4000));
		for (String g : stations) {
			if (!nearby.contains(g))
			{
				if(g.compareToIgnoreCase("")!=0 && g.compareToIgnoreCase(fromStation.trim())!=0)
				{
					nearby.add(g);
				}
			}
		}
		loc = getStageCoordinates(gdbhelper, toStation.trim());
		stations = queryStationNames(gdbhelper, (loc[0] - 4000),
				(loc[1] - 4000), (loc[0] + 4000), (loc[1] + 4000));
		for (String g : stations) {
			if (!nearby.contains(g))
			{
				if(g.compareToIgnoreCase("")!=0 && g.compareToIgnoreCase(toStation.trim())!=0)
				{
					nearby.add(g);
				}
			}
		}
		// Nearby names fill nearbyStations from slot 0 and leave the remaining slots null.
		int s = 0;
        for(String g:nearby)
        {
        	nearbyStations[s] = g.trim();
        	s++;
        }
    		
		message[0] = message[0]+"</body></html>";
		direction = direction+"</body></html>";
		message[1] = direction;
		// The summary uses distance, stops and duration from the last route row read. The leading
		// "0" pads the hour, so 95 minutes shows "01h 35m".
		if(noDirectTrain == false) 
		{
			htmlSummary = message[0];
			message[0] = message1 +
			"<table style='width:100%;'><tr><td style='width:30%; white-space: nowrap;' align='left'><b>"+distance+" Kms."+
			"</b></td><td style='width:40%; white-space: nowrap;' align='center'><b>"+stopCount+" Stops"+
			"</b></td><td style='width:30%; white-space: nowrap;' align='right'><b>0"+tripHours+"h "+tripMins+"m "+"</b></td></tr></table>"+htmlSummary;
		}
		return trainTiming;
	}


}
