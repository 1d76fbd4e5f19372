/*
 * Drives each kind of SearchManager query against StandInServer and checks the decoded
 * ResponseData. The kinds are name, consonant, theme and telephone searches, POI detail,
 * geocoding, coordinate conversion and routes. Three further paths follow: one where no request is
 * made, one where the server answers with an error code, and one where the connection fails. The
 * helpers param and names build the option maps and pull POI names out of result lists. The two
 * tests that point StandInServer.HOST_PROPERTY at an address with no server call start(0) again in
 * finally.
 */
package kt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import beldatro.android.map.Coord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The search kinds through SearchManager against the stand-in search server (stubs/standin/SearchApi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchManagerTest {
	// a point in Seongseo-dong, Chungju (UTM-K)
	private static final float X = 1038100f, Y = 1886400f;

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own
	 * SearchManager with the key "test-key".
	 */
	private final SearchManager manager = new SearchManager("test-key");

	@Before
	public void startServer() throws Exception {
		// Runs before every test method; the value start returns is not used here, while StartDemo
		// prints it.
		StandInServer.start(0);
	}

	/**
	 * Pairs the arguments as key, value, key, value: param("dis", "150", "side", "2") gives
	 * {dis=150, side=2}. A later duplicate key replaces the earlier value, and a null value is
	 * kept, which the minX case below relies on. An odd count throws
	 * ArrayIndexOutOfBoundsException on keyValues[i + 1].
	 */
	private static HashMap<String, String> param(String... keyValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * Casts every entry of the result list to POIInfo, so it only suits searches whose results are
	 * POIs; any other entry type throws ClassCastException. The names keep the list's order, which
	 * the assertions compare exactly.
	 */
	private static List<String> names(ResponseData rd) {
		List<String> names = new ArrayList<String>();
		for (Object info : rd.getResultData().getInfoList()) {
			names.add(((POIInfo) info).getName());
		}
		return names;
	}

	@Test
	public void nameSearch() throws Exception {
		// Searches the box from (1037000, 1885000) to (1040000, 1889000), asking for pages of
		// three and the first page.
		ResponseData rec = manager.queryRecByName("충주", 1037000, 1885000, 1040000, 1889000, param("resultCnt", "3", "p", "1"));
		assertEquals("0", rec.getErrcd());
		// Total count is every match (11), while count is the size of the returned page (3), as
		// resultCnt set it.
		assertEquals(11, rec.getResultData().getTotalCount());
		assertEquals(3, rec.getResultData().getCount());
		assertEquals(Arrays.asList("충주시청", "충주약국", "충주역"), names(rec));

		ResponseData radius = manager.queryRadiusByName("약국", X, Y, 500, null);
		assertEquals(Arrays.asList("충주약국", "성내약국"), names(radius));
		// The first entry carries its distance from (X, Y), its own coordinate and its category
		// name.
		POIInfo nearest = (POIInfo) radius.getResultData().getInfoList().get(0);
		assertEquals(83.6f, nearest.getDistance(), 0.05f);
		// This x lies 83.2 east of X, just under the 83.6 distance asserted above.
		assertEquals(1038183.2f, nearest.getPoiCoord().getX(), 0.1f);
		assertEquals("약국", nearest.getPoiCodeName());
	}

	@Test
	public void consonantSearch() throws Exception {
		// The query is the initial consonant of each syllable: 충, 주, 약, 국 begin with ㅊ, ㅈ, ㅇ, ㄱ,
		// so only 충주약국 matches. The second call gives just ㅊㅈ, which both returned names contain,
		// and narrows the search by the code passed as the second argument.
		assertEquals(Arrays.asList("충주약국"), names(manager.queryByConsonant("ㅊㅈㅇㄱ", null)));
		assertEquals(Arrays.asList("건국대학교 충주병원", "한국전력공사 충주지사"),
				names(manager.queryAddrByConsonant("ㅊㅈ", "4313010600", null)));
	}

	@Test
	public void themeSearch() throws Exception {
		// The 04 query around (X, Y) returns four entries; the line searches under 0402 below
		// return only names from these four.
		assertEquals(Arrays.asList("충주약국", "성내약국", "건국대학교 충주병원", "충주의료원"),
				names(manager.queryNearByTheme("04", X, Y, null)));

		// A straight street along y = 1886500 from x 1037900 to 1038300, 100 north of Y.
		Coord[] street = {new Coord(1037900f, 1886500f), new Coord(1038300f, 1886500f)};
		// With the default options only 성내약국 is found. dis 150 widens the reach so 충주약국 joins.
		// side 2 then keeps only 충주약국, so the two pharmacies lie on opposite sides of the street.
		assertEquals(Arrays.asList("성내약국"), names(manager.queryLineByTheme("0402", street, null)));
		assertEquals(Arrays.asList("성내약국", "충주약국"), names(manager.queryLineByTheme("0402", street, param("dis", "150"))));
		assertEquals(Arrays.asList("충주약국"),
				names(manager.queryLineByTheme("0402", street, param("dis", "150", "side", "2"))));
	}

	@Test
	public void telephoneSearch() throws Exception {
		assertEquals(Arrays.asList("충주우체국"), names(manager.queryByTelNo("043-000-0115", null)));
		assertEquals(Arrays.asList("충주약국", "KT충주지사", "성내약국", "충주한우식당"),
				names(manager.queryRadiusByTelNo("043", X, Y, 300, null)));
	}

	@Test
	public void poiDetail() throws Exception {
		// A POI's details come back as one DetailPOIInfo per added item, each holding the POI id,
		// an item name and its contents; this POI has two.
		ArrayList<Object> items = manager.queryDetailPOI("1000001").getResultData().getInfoList();
		assertEquals(2, items.size());
		DetailPOIInfo hours = (DetailPOIInfo) items.get(0);
		assertEquals("1000001", hours.getIdPoi());
		assertEquals("영업시간", hours.getAddNm());
		assertEquals("09:00~18:00", hours.getAddContents());
	}

	@Test
	public void geocoding() throws Exception {
		// Geocoding a dong-level address gives three candidates; the first holds a full lot
		// address and its 10-digit dong code.
		ArrayList<Object> found = manager.geocode("충주시 칠금동", null).getResultData().getInfoList();
		assertEquals(3, found.size());
		AddressInfo first = (AddressInfo) found.get(0);
		assertEquals("충청북도 충주시 칠금동 500", first.getAddress());
		assertEquals("4313011400", first.getDongCode());

		// Converts a lot address to its road-name address. Its y, 1888143.7, is about the y that
		// coordinateConversion converts and that routes starts from.
		AddressInfo road = (AddressInfo) manager.addrToNaddr("충주시 금릉동 824", null).getResultData().getInfoList().get(0);
		assertEquals("충청북도 충주시 으뜸로 21", road.getAddress());
		assertEquals(1888143.7f, road.getAddressCoord().getY(), 0.1f);

		// With isMPoi and newAddr set, the reverse geocode holds two addresses, the dong form
		// before the road form, and five nearby POIs.
		ReverseGeocodeInfo here = (ReverseGeocodeInfo) manager.rgecode(X, Y, param("isMPoi", "1", "newAddr", "1"))
				.getResultData().getInfoList().get(0);
		assertEquals(2, here.getAddrCount());
		assertEquals("충청북도 충주시 성서동 155", here.getAddressInfoList().get(0).getAddress());
		assertEquals("충청북도 충주시 중앙로 70", here.getAddressInfoList().get(1).getAddress());
		assertEquals(5, here.getPoiCount());
		assertEquals("충주약국", here.getPoiInfoList().get(0).getPoiName());

		// Lists the children of one address code: fourteen of them, each with a name, a level
		// given as a string and its own code.
		ArrayList<Object> dongs = manager.geocodeByStep(param("addrcd", "4313000000")).getResultData().getInfoList();
		assertEquals(14, dongs.size());
		AddressStepInfo dong = (AddressStepInfo) dongs.get(0);
		assertEquals("성내동", dong.getName());
		assertEquals("3", dong.getLevel());
		assertEquals("4313010100", dong.getBADM());
	}

	@Test
	public void coordinateConversion() throws Exception {
		// UTM-K to geographic: the result is in degrees, so the tolerance is 0.0001 rather than
		// the 0.1 used for metres elsewhere.
		CoordInfo geo = (CoordInfo) manager.convertCoord(1037908.4f, 1888143.7f, SearchManager.UTMK, SearchManager.GEOGRAPHIC)
				.getResultData().getInfoList().get(0);
		// The coordinate type is a string, and "0" is the geographic type, as the DemoActivityTest
		// conversion form also notes.
		assertEquals("0", geo.getCoordType());
		assertEquals(127.926f, geo.getCoord().getX(), 0.0001f);
		assertEquals(36.991f, geo.getCoord().getY(), 0.0001f);
	}

	@Test
	public void routes() throws Exception {
		SRouteInfo car = (SRouteInfo) manager.searchRoute(1037908f, 1888143f, 1038629f, 1886183f, null)
				.getResultData().getInfoList().get(0);
		assertEquals(2681f, car.getTotalDistance(), 0.5f);
		// Car time is distance over 40 km/h: 40 / 3.6 = 11.11 m/s, and 2681 / 11.11 ≈ 241.3 s,
		// checked to within 1 s.
		assertEquals(2681f / (40f / 3.6f), car.getTotalTime(), 1f);
		assertEquals(3, car.getRouteGuideList().size());
		assertEquals(3, car.getRouteGuideList().get(1).getRgType());
		// The polyline has four points and ends at the destination (1038629, 1886183).
		Coord[] line = car.getPolyline().getCoordArray();
		assertEquals(4, line.length);
		assertEquals(1038629f, line[3].getX(), 0.1f);
		assertEquals(1886183f, line[3].getY(), 0.1f);

		// RPTYPE 1 turns the same request into a transit search whose result is a PRouteInfoList
		// holding bus, subway and combined routes.
		PRouteInfoList transit = (PRouteInfoList) manager.searchRoute(1037908f, 1888143f, 1038629f, 1886183f,
				param("RPTYPE", "1")).getResultData().getInfoList().get(0);
		assertEquals(2, transit.getBusCount());
		assertEquals(2, transit.getBothCount());
		PRouteInfo bus = transit.getBusInfo().get(0);
		PRouteInfo subway = transit.getSubwayInfo().get(0);
		assertEquals(PRouteInfo.BUS, bus.getRouteInfoType());
		assertEquals(2681f, bus.getTotalDistance(), 0.5f);
		// Only the order of the two times is checked, not their values.
		assertTrue(subway.getTotalTime() < bus.getTotalTime());
		assertEquals(2, bus.getMethodCoordList(1).size());
		assertEquals(4, bus.getPolyline().getCoordArray().length);
		// the second bus route goes round the block, 500 m past the end: its own guides, stations,
		// bounds and coordinate type (7, UTM-K, as asked)
		PRouteInfo around = transit.getBusInfo().get(1);
		assertEquals(3, around.getRgCount());
		// Both bus routes keep the same rules. The guide and station counts match their lists, and
		// the first guide starts at 정류장 1. The last station sits at the destination x. The
		// bounding box's left and top are the start's x and y; top is the larger y because the
		// start lies north of the end.
		for (PRouteInfo route : new PRouteInfo[] {bus, around}) {
			assertEquals(route.getRgCount(), route.getRouteGuideList().size());
			assertEquals("정류장 1", route.getRouteGuideList().get(0).getStartName());
			assertEquals(route.getStationCount(), route.getStationNodeList().size());
			assertEquals(1038629f, route.getStationNodeList().get(route.getStationCount() - 1).getNodeCoord().getX(), 0.1f);
			assertEquals(1037908f, route.getRouteMBR().left, 0.1f);
			assertEquals(1888143f, route.getRouteMBR().top, 0.1f);
			assertEquals(7, route.getCoordType());
		}
		assertEquals(1886183f, bus.getRouteMBR().bottom, 0.1f);
		// The detour's bottom is 1886183 - 500 = 1885683, the 500 m past the end, while the direct
		// route's bottom is the destination's y.
		assertEquals(1885683f, around.getRouteMBR().bottom, 0.1f);
		assertEquals(1037908f, around.getStationNodeList().get(1).getNodeCoord().getX(), 0.1f);
	}

	@Test
	public void emptyQueryReturnsNullWithoutARequest() throws Exception {
		// Points requests at port 1 on the loopback address, where no server of this test listens.
		// A request would therefore throw, so the null results below also show that none was sent.
		System.setProperty(StandInServer.HOST_PROPERTY, "127.0.0.1:1");
		try {
			assertNull(manager.queryByName("", null));
			assertNull(manager.queryDetailPOI(null));
		} finally {
			// start(0) sits in finally so it runs even when an assertion fails.
			StandInServer.start(0);
		}
	}

	@Test
	public void serverErrorsRaiseSearchExceptionWithTheirCode() throws Exception {
		// Each call triggers a different server error. The inputs are an unknown theme, an unknown
		// POI id, a result count of 500, a minX option with a null value, and a route whose start
		// and end are the same point.
		assertSearchError("1005", () -> manager.queryByTheme("99", null));
		assertSearchError("1003", () -> manager.queryDetailPOI("999"));
		assertSearchError("1000", () -> manager.queryNearByName("충주", X, Y, param("resultCnt", "500")));
		assertSearchError("1002", () -> manager.queryRecByName("충주", 0, 0, 1, 1, param("minX", null)));
		assertSearchError("1003", () -> manager.searchRoute(X, Y, X, Y, null));
	}

	@Test
	public void connectFailureReachesTheCaller() throws Exception {
		// Binding to port 0 lets the system pick a free port, and closing it at once leaves a port
		// that nothing listens on, so the connect is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(StandInServer.HOST_PROPERTY, "127.0.0.1:" + closed.getLocalPort());
		try {
			// The ConnectException must reach the test as it is; any other exception type escapes
			// the catch and fails the test.
			manager.queryByName("충주", null);
			fail("no exception");
		} catch (ConnectException expected) {
			// as BaseXML.connect throws it
		} finally {
			StandInServer.start(0);
		}
	}

	/**
	 * A small functional interface, so the lambdas in
	 * serverErrorsRaiseSearchExceptionWithTheirCode may throw checked exceptions and return any
	 * result.
	 */
	private interface Call {
		Object run() throws Exception;
	}

	/**
	 * Passes only if the call throws SearchException with the given code and a message containing
	 * a colon. fail's AssertionError is not a SearchException, so a call that returns normally
	 * fails the test, and any other exception propagates out.
	 */
	private static void assertSearchError(String code, Call call) throws Exception {
		try {
			call.run();
			fail("no SearchException for " + code);
		} catch (SearchException e) {
			assertEquals(code, e.getErrorcode());
			assertTrue(e.getErrormsg(), e.getErrormsg().contains(":"));
		}
	}
}
