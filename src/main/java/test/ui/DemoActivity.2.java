package test.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import kt.service.AddressInfo;
import kt.service.AddressStepInfo;
import kt.service.CoordInfo;
import kt.service.DetailPOIInfo;
import kt.service.MainPOIInfo;
import kt.service.POIInfo;
import kt.service.PRouteInfo;
import kt.service.PRouteInfoList;
import kt.service.ResponseData;
import kt.service.ResultData;
import kt.service.ReverseGeocodeInfo;
import kt.service.SRouteInfo;
import kt.service.SearchException;
import kt.service.SearchManager;
import kt.service.ThemeCodeInfo;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.MapEventListener;
import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.OverlayEventListener;
import beldatro.android.map.overlay.Polyline;

/**
 * KMap SDK 활용한 Android Sample Code<br/>
 * <br/>
 * android.app.Activity<br/>
 */
public class DemoActivity extends Activity implements
		View.OnClickListener, MapEventListener,
		OverlayEventListener {
	/**  K 지도를 담당 하는 View */
	KMap mapView;
	/**
	 * Every query whose items carry coordinates adds its markers to this layer from the worker
	 * thread.
	 */
	MarkerLayerSample mylayer = new MarkerLayerSample();
	/**  검색 API  서비스 담당 매니저*/
	SearchManager manager = null;
	/**  검색시 가변적인 조건값을 가진다.*/
	HashMap<String, String> optionalParameter = null;
	
	/**
	 * requestCode 와 resultCode 에 해당 하는 결과값을  처리 한다.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data) {
		// This is logged on the calling thread before any query is built, so every result,
		// including codes no case handles, leaves a line under tag LTG.
		Log.i("LTG","requestCode:"+requestCode+"/ resultCode:"+resultCode);
		// This stays null unless one of the cases below assigns it; the thread start at the end
		// relies on that.
		Runnable r_query = null;
		// requestCode picks the family of search: 100 name, 200 consonant, 300 thcd, 400 telno,
		// and 500 the geocode calls. resultCode picks the query inside that family. 601 and 602
		// are matched on requestCode alone and ignore resultCode. Each branch reports back only
		// through mHandler. Message 0 carries no payload and follows adding markers to mylayer.
		// Message 1 carries the query code in arg1 and a list of display strings in obj. Message 2
		// carries an error string in obj.
		switch (requestCode) {
		case 100:
			// The last digit of resultCode selects the same query shape in each family. 1 is the
			// Rec query with minX/minY/maxX/maxY, 2 a polygon, 3 an addrcd, 4 a point with radius,
			// 5 a point, 6 a line and 7 no area at all. 108 and 308 are one-offs.
			switch (resultCode) {
			case 101: {
				// The Runnable reads the Intent only when the worker thread runs it. data,
				// requestCode and resultCode are final parameters so these anonymous classes can
				// capture them.
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						// keys and values are parallel arrays: values[i] is the option for
						// keys[i]. Both must be present, and values must be at least as long as
						// keys. Otherwise the loop below throws outside the try and the thread
						// ends with no message.
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name  = data.getStringExtra("name");
						// A missing bound falls back to 0F, so an Intent without bounds sends a
						// box collapsed at 0,0 instead of failing here.
						float minX = data.getFloatExtra("minX", 0F);
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						// A fresh map is built on every run and replaces whatever the field held
						// before, so options from the previous query are not carried over here.
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							// Null or empty values are left out, so the query only receives
							// options that carry a value. A key listed twice keeps its later
							// non-empty value, since put overwrites.
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						// The catches go from specific to general: SearchException, then
						// SocketTimeoutException, then Exception. Java rejects a catch that an
						// earlier one already covers, so the general handler has to stay last.
						// Every handler returns, so the code after the try runs only when the call
						// returned normally.
						try {						
							// manager must be set before any of these runnables run. If it is
							// still null, the NullPointerException lands in the generic Exception
							// handler below and is reported as a message 2.
							rd = manager.queryRecByName(name, minX, minY, maxX, maxY, optionalParameter);
						}  catch (SearchException e) {
							// Only this SearchException handler prints a stack trace; the other
							// branches send the error text alone.
							e.printStackTrace();
							// The text reads searchException:<resultCode>=<errormsg>. For
							// resultCode 101 and an error message E, it is searchException:101=E,
							// which tells the receiver which query failed.
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							// A timeout gets its own prefix so it can be told apart from a service
							// error. A null getMessage() is appended as the text null.
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							// This catches anything else the call throws, unchecked exceptions
							// included, so a failed call still ends in a message 2.
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						// A null response sends nothing to mHandler, so the caller gets neither
						// markers nor an error for this query.
						if (rd != null) {
							// From this line to the end of the block, data names the ResultData
							// and hides the Intent parameter of the same name. The same shadowing
							// happens in every branch. All extras must be read from the Intent
							// above this block; a getStringExtra call moved below it would no
							// longer compile against the Intent.
							ResultData data = rd.getResultData();
							// count and total are only logged. The marker loop goes by the list's
							// own size.
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							// getInfoList() must return a list, because its size is taken without
							// a null check.
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// For the name, consonant, thcd and telno queries, every item must
								// be a POIInfo. Any other type stops the loop with a
								// ClassCastException outside the try.
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								// This method only adds to mylayer and never removes anything, so
								// markers from earlier queries remain next to the new ones.
								mylayer.addItem(m);
							}
							// This is sent once, after the whole list has been added, so the
							// receiver is signalled after all markers of this query are in place.
							// An empty list still sends it.
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Reads name and a polygon string; the vertices are parsed below before the call.
			case 102: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name  = data.getStringExtra("name");
						String polygon = data.getStringExtra("polygon");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						
						// polygon has the form x,y;x,y;... For example, "1.5,2;3,4.25;5,6" gives
						// three Coords: (1.5,2), (3,4.25) and (5,6). split drops trailing empty
						// strings, so a final ';' is harmless. A leading ';' or a ';;' produces an
						// empty piece, and parseFloat throws on it. This parsing runs before the
						// try, so a missing or malformed polygon ends the thread without any
						// message to mHandler.
						String[] tmp = polygon.split(";");
						Coord[] polyCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							// Anything after the second field is ignored, so "1,2,3" reads as
							// (1,2). A piece without a comma throws
							// ArrayIndexOutOfBoundsException.
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							polyCoords[i] = new Coord(x,y);
						}
						ResponseData rd = null;
						try {
							rd = manager.queryPolyByName(name, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data
									.getCount();
							int total = data
									.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);												
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler
									.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// addrcd is passed as read, so a missing extra reaches queryAddrByName as null.
			case 103: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name  = data.getStringExtra("name");
						String addrcd = data.getStringExtra("addrcd");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
									
						ResponseData rd = null;
						try {
							rd = manager.queryAddrByName(name, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result =  data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 104: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						// A missing radius becomes 0 and is passed through without a range check.
						int radius = data.getIntExtra("radius", 0);
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							rd = manager.queryRadiusByName(name, x,y,radius , optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Only a point is read for this query; no radius.
			case 105: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryNearByName(name,x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 106: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						String lineString = data.getStringExtra("lineString");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						// lineString uses the same x,y;x,y format as polygon, with the same
						// parsing rules. Points keep their order from the string.
						String[] tmp = lineString.split(";");
						Coord[] lineCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							lineCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryLineByName(name, lineCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();						
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Only the name and the options are sent; no area is read.
			case 107: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String name = data.getStringExtra("name");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryByName(name, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();						
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 108: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String idpoi = data.getStringExtra("idpoi");
						// Unlike the other branches, absent keys or values are tolerated here; the
						// map is rebuilt only when both arrays are present.
						if (keys != null && values != null) {
							optionalParameter = new HashMap<String, String>();
							for (int i = 0, len = keys.length; i < len; i++) {
								if (values[i] != null
										&& values[i].length() > 0)
									optionalParameter.put(keys[i], values[i]);
							}
						}
						ResponseData rd = null;
						try {
							// idpoi is the only value passed to queryDetailPOI.
							rd = manager.queryDetailPOI(idpoi);
						} catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();	
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							ArrayList<String> addinfo = new ArrayList<String>();
							int len = result.size();
							for (int i = 0; i < len; i++) {
								// Items must be DetailPOIInfo. Each becomes one line
								// name(code):contents. String.valueOf turns a null name into the
								// text null, where new StringBuilder(null) would throw.
								DetailPOIInfo poi  = (DetailPOIInfo) result.get(i);
								addinfo.add(new StringBuilder(String.valueOf(poi.getAddNm())).append("(").append(poi.getAddCd())
													.append("):").append(poi.getAddContents()).toString());
							}
							// arg1 carries 108 so the receiver knows obj holds DetailPOIInfo
							// lines; arg2 is unused and set to -1. No markers are added for this
							// query.
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 108, -1,
									addinfo));
						}
					}
				};
			}
				break;
			}
			break;
		// Same shapes as the 100 family, with the consonant extra in place of name.
		case 200:
			switch (resultCode) {
			case 201: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant  = data.getStringExtra("consonant");                        // String 값을 가져옴.
						float minX = data.getFloatExtra("minX", 0F);                               // float 값을 가져옴.
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						optionalParameter = new HashMap<String, String>();                       // HashMap 형태로 선언
						for (int i = 0, len = keys.length; i < len; i++) {                        // 배열 인덱스를 for문으로 돌면서
							if (values[i] != null                                       // 비어있지 않은 값만
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);            // 각각의 'key-value' 값을 매핑하여 추가
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryRecByConsonant(consonant, minX, minY, maxX, maxY, optionalParameter);   // 자음인덱스검색 서비스 메소드 호출
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);		         // 결과 로그 처리
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Polygon parsing follows the same rules as in 102: a leading ';' or a piece without a
			// comma throws before the try.
			case 202: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant  = data.getStringExtra("consonant");
						String polygon = data.getStringExtra("polygon");	
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = polygon.split(";");                              // polygon 좌표값을 ';' 기준으로 분리
						Coord[] polyCoords = new Coord[tmp.length];                     // 좌표 개수만큼 Coord 배열 선언
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) { 
							String[] tmp2 = tmp[i].split(",");                          // x,y 좌표는 ','를 기준으로 분리 
							float x = Float.parseFloat(tmp2[0]);                        // x 좌표값을 float타입으로 변환
							float y = Float.parseFloat(tmp2[1]);                        // y 좌표값을 float타입으로 변환
							polyCoords[i] = new Coord(x,y);                         // x,y 좌표값을 polyCoords에 저장
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryPolyByConsonant(consonant, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);						
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 203: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant  = data.getStringExtra("consonant");
						String addrcd = data.getStringExtra("addrcd");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
									
						ResponseData rd = null;
						try {	
							rd = manager.queryAddrByConsonant(consonant, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// A missing radius becomes 0, as in 104.
			case 204: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						int radius = data.getIntExtra("radius", 0);
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							rd = manager.queryRadiusByConsonant(consonant, x,y,radius ,optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList(); 
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 205: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryNearByConsonant(consonant,x,y, optionalParameter);
							}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// lineString is parsed like the polygon in 102, before the try.
			case 206: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						String lineString = data.getStringExtra("lineString");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = lineString.split(";");                   // lineString으로 선의 좌표값을 저장하는 변수 선언
						Coord[] lineCoords = new Coord[tmp.length];             // lineString 좌표값에 따른 Coord 배열 선언
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(","); 
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							lineCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryLineByConsonant(consonant, lineCoords, optionalParameter);     // 자음인덱스 선검색 메소드 호출
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data =rd.getResultData();						
							int count  = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);												
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 207: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String consonant = data.getStringExtra("consonant");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryByConsonant(consonant, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result =  data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			}
			break;
		// Same shapes as the 100 family, with thcd in place of name; 308 reads no extras.
		case 300:
			switch (resultCode) {
			case 301: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						float minX = data.getFloatExtra("minX", 0F);
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryRecByTheme(thcd, minX, minY, maxX, maxY, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// The polygon is parsed before the try, with the same failure modes as in 102.
			case 302: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd  = data.getStringExtra("thcd");
						String polygon = data.getStringExtra("polygon");	
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = polygon.split(";");
						Coord[] polyCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							polyCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryPolyByTheme(thcd, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);						
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 303: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd  = data.getStringExtra("thcd");
						String addrcd = data.getStringExtra("addrcd");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {	
							rd = manager.queryAddrByTheme(thcd, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList(); 
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// A missing radius becomes 0 and is passed through unchecked.
			case 304: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd   = data.getStringExtra("thcd");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						int radius = data.getIntExtra("radius", 0);
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							rd = manager.queryRadiusByTheme(thcd, x,y,radius ,optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 305: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryNearByTheme(thcd,x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// lineString is parsed before the try, like the line in 106.
			case 306: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						String lineString = data.getStringExtra("lineString");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = lineString.split(";");
						Coord[] lineCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							lineCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryLineByTheme(thcd, lineCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);												
							result =  data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 307: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String thcd = data.getStringExtra("thcd");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryByTheme(thcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			
			// Needs no extras. The Intent is never read, so keys and values may be absent.
			case 308: {
				r_query= new Runnable() {
					public void run() {
						ResponseData rd = null;
						try {
							rd = manager.queryThemeCodeList();
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							ArrayList<Object> result = data.getInfoList();
							ArrayList<String> thcdlist = new ArrayList<String>();
							int len = result.size();
							for (int i = 0; i < len; i++) {
								ThemeCodeInfo th  = (ThemeCodeInfo) result.get(i);
								thcdlist.add(new StringBuilder(String.valueOf(th.getThCd())).append(":").append(th.getThId()).append("=")
													.append(th.getThNm()).toString());
							}
							// arg1 308 marks obj as thcd lines; no markers are added.
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 308, -1,
									thcdlist));
						}
					}
				};
			}
				break;
			}
			break;
		// Same shapes as the 100 family, with telno in place of name; there is no line query here.
		case 400:
			switch (resultCode) {
			case 401: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno  = data.getStringExtra("telno");
						float minX = data.getFloatExtra("minX", 0F);
						float minY = data.getFloatExtra("minY", 0F);
						float maxX = data.getFloatExtra("maxX", 0F);
						float maxY = data.getFloatExtra("maxY", 0F);
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryRecByTelNo(telno, minX, minY, maxX, maxY, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							POIInfo poi = null;
							Marker m = null;
							for (int i = 0; i < len; i++) {
								poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());							
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// The polygon is parsed before the try, like in 102.
			case 402: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno  = data.getStringExtra("telno");
						String polygon = data.getStringExtra("polygon");	
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						String[] tmp = polygon.split(";");
						Coord[] polyCoords = new Coord[tmp.length];
						for ( int i = 0,cnt = tmp.length; i< cnt ; i ++ ) {
							String[] tmp2 = tmp[i].split(",");
							float x = Float.parseFloat(tmp2[0]);
							float y = Float.parseFloat(tmp2[1]);
							polyCoords[i] = new Coord(x,y);
						}					
						ResponseData rd = null;
						try {						
							rd = manager.queryPolyByTelNo(telno, polyCoords, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);						
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 403: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno  = data.getStringExtra("telno");
						String addrcd = data.getStringExtra("addrcd");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {	
							rd = manager.queryAddrByTelNo(telno, addrcd, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// A missing radius becomes 0, as in the other radius queries.
			case 404: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno = data.getStringExtra("telno");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);
						int radius = data.getIntExtra("radius", 0);
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}
						ResponseData rd = null;
						try {
							rd = manager.queryRadiusByTelNo(telno, x,y,radius ,optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 405: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno = data.getStringExtra("telno");
						float x = data.getFloatExtra("x", 0F);
						float y = data.getFloatExtra("y", 0F);		
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryNearByTelNo(telno,x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Reads telno and the options only; no area is read.
			case 406: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String telno = data.getStringExtra("telno");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.queryByTelNo(telno, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							data.getCount();
							data.getTotalCount();
							rd.getId();
							rd.getErrcd();
							rd.getErrmsg();
							rd.getNo();
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								POIInfo poi  = (POIInfo) result.get(i);
								m = new Marker(poi.getPoiCoord());
								m.setTitle(poi.getName());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			}
			break;
		// Geocode calls: the items are address records rather than POIInfo, so each case casts to
		// its own type.
		case 500:
			switch (resultCode) {
			case 501: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String addr = data.getStringExtra("addr");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}	
						
						ResponseData rd = null;
						try {
							rd = manager.geocode(addr, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// geocode items are AddressInfo, so markers use getAddressCoord
								// and the address text as the title.
								AddressInfo poi  = (AddressInfo) result.get(i);
								m = new Marker(poi.getAddressCoord());
								m.setTitle(poi.getAddress());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 502: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						// Unlike the float extras elsewhere, x and y arrive as strings and are
						// parsed here, outside the try. A missing value makes Float.parseFloat
						// throw NullPointerException, and a non-numeric one throws
						// NumberFormatException. Either way the thread ends without a message.
						float x = Float.parseFloat(data.getStringExtra("x"));
						float y = Float.parseFloat(data.getStringExtra("y"));
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.rgecode(x,y, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);

							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// Each ReverseGeocodeInfo holds two lists. Its POIs are added
								// first, then its addresses, all on the same layer.
								ReverseGeocodeInfo info = (ReverseGeocodeInfo) result.get(i);						
								ArrayList<MainPOIInfo> poilist = info.getPoiInfoList();
								ArrayList<AddressInfo> addlist = info.getAddressInfoList();
								// These counts are only logged. The loops use the lists' sizes, so
								// a count that disagrees with its list does not change the
								// markers.
								int acnt = info.getAddrCount();
								int pcnt = info.getPoiCount();
								Log.i("LTG","info count : "+acnt+"/"+pcnt);
								int innerLen = poilist.size();
								for ( int j = 0;j <innerLen;j++) {
									MainPOIInfo poi = poilist.get(j);
									m = new Marker(poi.getPoiCoord());
									m.setTitle(poi.getPoiName());
									mylayer.addItem(m);
								}
								innerLen = addlist.size();
								for ( int j = 0;j <innerLen;j++) {
									AddressInfo poi = addlist.get(j);
									m = new Marker(poi.getAddressCoord());
									m.setTitle(poi.getAddress());
									mylayer.addItem(m);
								}
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			// Item handling matches 501; only the service call differs.
			case 503: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						String addr = data.getStringExtra("addr");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							rd = manager.addrToNaddr(addr, optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);

							result = data.getInfoList();
							
							int len = result.size();
							Marker m = null;
							for (int i = 0; i < len; i++) {
								AddressInfo poi  = (AddressInfo) result.get(i);
								m = new Marker(poi.getAddressCoord());
								m.setTitle(poi.getAddress());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			case 504: {
				r_query= new Runnable() {
					public void run() {
						ArrayList<Object> result = null;
						String[] keys = data.getStringArrayExtra("keys");
						String[] values = data.getStringArrayExtra("values");
						optionalParameter = new HashMap<String, String>();
						for (int i = 0, len = keys.length; i < len; i++) {
							if (values[i] != null
									&& values[i].length() > 0)
								optionalParameter.put(keys[i], values[i]);
						}					
						ResponseData rd = null;
						try {
							// Takes only the option map, so every input for this call comes
							// through keys and values.
							rd = manager.geocodeByStep(optionalParameter);
						}  catch (SearchException e) {
							StringBuffer sb = new StringBuffer();
							sb.append("searchException:");
							sb.append(resultCode);
							sb.append("=");
							sb.append(e.getErrormsg());
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
							return;
						} 
						catch (SocketTimeoutException e) {
							String msg = "SocketTimeoutException:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						}catch (Exception e) {
							String msg = "Exception:" + e.getMessage();
							DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
							return;
						} 
						if (rd != null) {
							ResultData data = rd.getResultData();
							int count = data.getCount();
							int total = data.getTotalCount();
							String id = rd.getId();
							String errcd = rd.getErrcd();
							String errmsg = rd.getErrmsg();
							String no = rd.getNo();
							Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
												.append("/common_id:").append(id)
												.append("/common_no:").append(no)
												.append("/common_errcd:").append(errcd)
												.append("/common_errmsg:").append(errmsg).toString()
									);
							result = data.getInfoList();
							int len = result.size();
							
							Marker m = null;
							for (int i = 0; i < len; i++) {
								// Items are AddressStepInfo and are titled with getFullAddr().
								AddressStepInfo poi  = (AddressStepInfo) result.get(i);
								m = new Marker(poi.getAddressCoord());
								m.setTitle(poi.getFullAddr());
								mylayer.addItem(m);
							}
							DemoActivity.this.mHandler.sendEmptyMessage(0);
						}
					}
				};
			}
				break;
			}
			break;
		// Matched on requestCode alone. The point and both coordinate types arrive as strings.
		case 601: {
			r_query= new Runnable() {
				public void run() {
					float x = Float.parseFloat(data.getStringExtra("x"));
					float y = Float.parseFloat(data.getStringExtra("y"));
					// These parses run outside the try. Integer.parseInt throws
					// NumberFormatException on a missing or non-numeric value, and
					// Float.parseFloat throws NullPointerException on a missing one. Either way
					// the thread ends without a message.
					int fromCoordType = Integer.parseInt(data.getStringExtra("inCoordType"));
					int toCoordType = Integer.parseInt(data.getStringExtra("outCoordType"));
					
					ResponseData rd;
					try {
						rd = manager.convertCoord(x, y, fromCoordType, toCoordType);
					} catch (SearchException e) {
						StringBuffer sb = new StringBuffer();
						sb.append("searchException:");
						// With no inner switch here, requestCode goes into the error text, for
						// example searchException:601=E.
						sb.append(requestCode);
						sb.append("=");
						sb.append(e.getErrormsg());
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
						return;
					} 
					catch (SocketTimeoutException e) {
						String msg = "SocketTimeoutException:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					}catch (Exception e) {
						String msg = "Exception:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					} 
					if (rd != null) {
						// Here too data becomes the ResultData; the Intent was fully read at the
						// top of run().
						ResultData data = rd.getResultData();
						int count = data.getCount();
						int total= data.getTotalCount();
						String id = rd.getId();
						String errcd = rd.getErrcd();
						String errmsg = rd.getErrmsg();
						String no = rd.getNo();
						Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
											.append("/common_id:").append(id)
											.append("/common_no:").append(no)
											.append("/common_errcd:").append(errcd)
											.append("/common_errmsg:").append(errmsg).toString()
								);

						// Each CoordInfo adds two lines, the type and then x / y, so one converted
						// point yields a two-line list.
						ArrayList<Object> tmplist = data.getInfoList();
						ArrayList<String> result = new ArrayList<String>();
						int len = tmplist.size();
						for (int i = 0; i < len; i++) {
							CoordInfo poi  = (CoordInfo) tmplist.get(i);
							Log.i("LTG","result type:"+poi.getCoordType()+"/x:"+poi.getCoord().getX()+"/y:"+poi.getCoord().getY());
							result.add(new StringBuilder("result type:").append(poi.getCoordType()).toString());
							result.add(new StringBuilder("x:").append(poi.getCoord().getX()).append(" / y:").append(poi.getCoord().getY()).toString());
						}
						// arg1 601 tells the receiver that obj holds these type and x / y pairs.
						// No marker is added for the converted point.
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 601, -1,
								result));
					}else {
						// A null response is only logged, and no message 2 is sent.
						Log.i("LTG","result null");
					}
				}
			};
		}
			break;
		// Matched on requestCode alone. SX, SY, EX and EY are parsed before the try, so a missing
		// one throws NullPointerException and ends the thread without a message.
		case 602: {
			r_query= new Runnable() {
				public void run() {
					float sx  = Float.parseFloat(data.getStringExtra("SX"));
					float sy  = Float.parseFloat(data.getStringExtra("SY"));
					float ex  = Float.parseFloat(data.getStringExtra("EX"));
					float ey  = Float.parseFloat(data.getStringExtra("EY"));
					String[] keys = data.getStringArrayExtra("keys");
					String[] values = data.getStringArrayExtra("values");
					optionalParameter = new HashMap<String, String>();
					for (int i = 0, len = keys.length; i < len; i++) {
						if (values[i] != null
								&& values[i].length() > 0)
							optionalParameter.put(keys[i], values[i]);
					}					
					ResponseData rd = null;
					try {
						rd = manager.searchRoute(sx, sy, ex, ey, optionalParameter);
					} catch (SearchException e) {
						StringBuffer sb = new StringBuffer();
						sb.append("searchException:");
						// requestCode is used in the error text, as in 601: searchException:602=E.
						sb.append(requestCode);
						sb.append("=");
						sb.append(e.getErrormsg());
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, sb.toString()));
						return;
					} 
					catch (SocketTimeoutException e) {
						String msg = "SocketTimeoutException:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					}catch (Exception e) {
						String msg = "Exception:" + e.getMessage();
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(2, msg));
						return;
					} 
					if (rd != null) {
						ResultData data =rd.getResultData();
						int count = data.getCount();
						int total= data.getTotalCount();
						String id = rd.getId();
						String errcd = rd.getErrcd();
						String errmsg = rd.getErrmsg();
						String no = rd.getNo();
						Log.i("LTG", new StringBuilder("test: count:").append(count).append("/total:").append(total)
											.append("/common_id:").append(id)
											.append("/common_no:").append(no)
											.append("/common_errcd:").append(errcd)
											.append("/common_errmsg:").append(errmsg).toString()
								);												

						// Lines for every item go into one list. A single SRouteInfo contributes
						// four lines: SRoute, CoordType, LinkCount/LinkVer and
						// TotalTime/TotalDist.
						ArrayList<Object> tmplist = data.getInfoList();

						ArrayList<String> result = new ArrayList<String>();
						int len = tmplist.size();
						for (int i = 0; i < len; i++) {
							Object obj = tmplist.get(i);
							// Items are either SRouteInfo or PRouteInfoList. Anything that is not
							// an SRouteInfo is cast to PRouteInfoList, so any third type would
							// throw ClassCastException.
							if ( obj instanceof SRouteInfo) {
								SRouteInfo srp = (SRouteInfo) obj;
								
								Log.i("LTG","result type:"+srp.getCoordType()+"/link count:"+srp.getLinkCount()+"/linkVer:"+srp.getLinkVersion());
								result.add("SRoute");
								result.add(new StringBuilder("CoordType:").append(srp.getCoordType()).toString());
								result.add(new StringBuilder("LinkCount:").append(srp.getLinkCount()).append(" / LinkVer: ").append(srp.getLinkVersion()).toString());
								result.add(new StringBuilder("TotalTime:").append(srp.getTotalTime()).append(" / TotalDist: ").append(srp.getTotalDistance()).toString());
								// The polyline is added to the map overlays as returned, with no
								// stroke colour set here.
								mapView.getOverlays().add(srp.getPolyline());
							}else {
								PRouteInfoList prp = (PRouteInfoList) obj;
								Log.i("LTG","result bus:"+prp.getBusCount()+"/ subway:"+prp.getSubwayCount()+"/ recommend:"+prp.getRecommendCount()+"/both:"+prp.getBothCount());
								// For this item the list runs: PRoute, then the bus count and two
								// lines per bus route, a separator, subway, a separator,
								// recommend, a separator, both. Polylines are drawn blue for bus,
								// red for subway, green for recommend and dark gray for both, so
								// the groups differ on the map.
								int cnt = 0;
								//BUS
								result.add("PRoute");
								result.add(new StringBuilder("BusRouteCount:").append(prp.getBusCount()).toString());
								ArrayList<PRouteInfo> busroute = prp.getBusInfo();
								// The loop bound is getBusCount(), not busroute.size(). The count
								// must not exceed the list size, or get(j) throws outside the try.
								// The same rule holds for the subway, recommend and both groups
								// below.
								cnt =prp.getBusCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = busroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									// The colour is set on the returned Polyline before it is
									// added to the overlays.
									line.setStrokeColor(Color.BLUE);
									mapView.getOverlays().add(line);
								}
								//Subway 
								result.add("=============");
								result.add(new StringBuilder("SubwayRouteCount:").append(prp.getSubwayCount()).toString());
								ArrayList<PRouteInfo> subwayroute = prp.getSubwayInfo();
								cnt =prp.getSubwayCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = subwayroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									line.setStrokeColor(Color.RED);
									mapView.getOverlays().add(line);
								}
								//Recommend
								result.add("=============");
								result.add(new StringBuilder("RecommendRouteCount:").append(prp.getRecommendCount())
												.toString());
								ArrayList<PRouteInfo> recoroute = prp.getRecommendInfo();
								cnt =prp.getRecommendCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = recoroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									line.setStrokeColor(Color.GREEN);
									mapView.getOverlays().add(line);
								}
								//Both(Bus와 Subway 노선정보 포함)
								result.add("=============");
								result.add(new StringBuilder("BothRouteCount:").append(prp.getBothCount()).toString());
								ArrayList<PRouteInfo> bothroute = prp.getBothInfo();
								cnt =prp.getBothCount();
								for ( int j = 0; j<cnt ; j ++) {
									PRouteInfo p = bothroute.get(j);
									result.add(new StringBuilder("Time:").append(p.getTotalTime()).append(" / Dist: ").append(p.getTotalDistance()).toString());
									result.add(new StringBuilder("RGCount:").append(p.getRgCount()).append(" / MethodCount: ").append(p.getMethodCount()).toString());
									Polyline line = p.getPolyline();
									line.setStrokeColor(Color.DKGRAY);
									mapView.getOverlays().add(line);
								}						
							}
						}
						
						// This is sent only after every polyline is on the overlays, with arg1 602
						// so the receiver knows obj holds route lines.
						DemoActivity.this.mHandler.sendMessage(DemoActivity.this.mHandler.obtainMessage(1, 602, -1,
								result));
					}else {
						// A null response is only logged, and nothing is sent to mHandler.
						Log.i("LTG","result null");
					}
				}
			};
		}
			break;
		}	
		// Every branch above only builds a Runnable. The query itself runs here on a new thread,
		// so the blocking search calls never run on the thread that delivered this callback. When
		// no case matched, r_query is still null, and a Thread with a null target returns from
		// run() at once, so unknown codes do nothing.
		Thread  t = new Thread(r_query);
		t.start();
		// The worker is started before this call, so the search may still be running after
		// onActivityResult returns.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
