/*
 * Runs the journey planner on the shipped databases, one new RouteFinder per search. The result
 * list mixes direct buses (TrainInfo), two-bus plans (TrainRoute) and plans with a train leg
 * (Route), and the tests sort the entries by instanceof.
 */
package hari.haran.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hari.haran.Classes.Journey;
import hari.haran.Classes.Route;
import hari.haran.Classes.TrainInfo;
import hari.haran.Classes.TrainRoute;

/**
 * The journey planner on the shipped databases, one RouteFinder per search as RouteFragment does.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

    private List<Object> search(String from, String to) {
        return new RouteFinder(RuntimeEnvironment.getApplication()).searchRoutes(from, to);
    }

    @Test
    public void directBus() {
        List<Object> plans = search("Central", "Tambaram");
        assertEquals("21G", ((TrainInfo) plans.get(0)).getName());
        for (Object o : plans) {
            assertTrue(!(o instanceof TrainRoute));
        }
    }

    @Test
    public void changeOfBusAndBusPlusTrain() {
        List<String> changes = new ArrayList<>();
        Route train = null;
        for (Object o : search("Central", "Velachery")) {
            // TrainRoute is checked before Route, so an object that is both counts only as a
            // change.
            if (o instanceof TrainRoute) {
                List<Journey> legs = ((TrainRoute) o).getJourneys();
                // Builds "first bus, change stop, second bus"; the change stop comes back
                // uppercased.
                changes.add(legs.get(0).getTrains().get(0).getName() + " " + legs.get(0).getEndPoint()
                        + " " + legs.get(1).getTrains().get(0).getName());
            } else if (o instanceof Route) {
                // If no Route is found, train stays null and the checks below fail with a
                // NullPointerException.
                train = (Route) o;
            }
            assertTrue(!(o instanceof TrainInfo));
        }
        assertTrue(changes.toString(), changes.contains("21G SAIDAPET 5A") && changes.contains("A1 THIRUVANMIYUR S40"));
        assertEquals("Velacherry RS", train.getRouteStops().get(1).getZone());
        // Central's station is on the Arakkonam line, so the first train leg has that line's route code.
        assertEquals("Chennai Central RS 43500", train.getRouteStops().get(0).getStationName() + " " + train.getRouteStops().get(0).getRouteCode());
    }

    @Test
    public void noRouteFound() {
        // An unknown place gives an empty list, with no message entry.
        assertEquals(0, search("Broadway", "Nowhere").size());
    }
}
