/*
 * Wraps a Baidu map for showing parking lots: it loads scaled marker icons and map defaults, draws
 * lots as tagged markers and swaps icons to show one selected lot. It also runs nearby POI
 * searches and keeps the user's position marker and recent map snapshots. initBaiduMap must run
 * first, since it creates myItemlist and the icons every marker call uses, and initPoiSearch must
 * come before PoiSearchNearby. Lots flow from createMyItem into addMarkers, which records them in
 * alllist and draws each through addMarker and setOverlay. myItemlist holds the items currently
 * drawn and overlays maps each tag to its latest Overlay; recovery and setSelect rebuild the
 * drawing from these.
 */
package com.evrera.uaandroid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.selveza.chongqingwitparking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class BaiduMapUtil {

    private BitmapDescriptor bitmapSelect;
    private BitmapDescriptor bitmapUnSelect;

    private BitmapDescriptor bitmapPoint;
    private BitmapDescriptor iconLocation;
    private BitmapDescriptor main_select_location;
    private BitmapDescriptor near_dian;
    private BitmapDescriptor near_p;
    private BitmapDescriptor near_shard;
    private BitmapDescriptor near_dian_select;
    private BitmapDescriptor near_p_select;
    private BitmapDescriptor near_shard_select;
    private BitmapDescriptor main_baidupark;
    private BitmapDescriptor main_baidupark_select;
    private BitmapDescriptor bitmapDefault;
    /**
     * Maps each tag to the last overlay drawn for it. setOverlay removes the older overlay before
     * storing the new one, and reMoveOverLay takes an overlay off the map.
     */
    private Map<String, Overlay> overlays = new HashMap();
    /**
     * True between the start and finish callbacks of a map status change, once
     * OnMapStatusChangeListener has installed its listener.
     */
    private boolean mapChanging = false;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    /**
     * Every item passed to addMarkers since the last refreshMarkers; recovery redraws from this
     * list.
     */
    public List<MyItem> alllist = new ArrayList<>();
    /**
     * Items whose markers are currently drawn, in drawing order. addMarker appends to it and
     * reMoveMarker removes by tag.
     */
    private List<MyItem> myItemlist;
    private LatLng oldcenter;

    /**
     * Must run before any marker or selection call. myItemlist is created even when baiduMap is
     * null, but icons and map settings are set only for a non-null map. Each icon is decoded and
     * scaled to 0.23 of its size, so a 200×100 drawable becomes a 46×23 marker; bitmapPoint is the
     * exception and is loaded at full size.
     */
    public void initBaiduMap(Context context, BaiduMap baiduMap) {
        mBaiduMap = baiduMap;

        myItemlist = new ArrayList<>();
        if (mBaiduMap != null) {
            bitmapSelect = BitmapDescriptorFactory.fromBitmap(scaleBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.red_p), 0.23f));
            bitmapUnSelect = BitmapDescriptorFactory.fromBitmap(scaleBitmap(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.dian), 0.23f));
            near_dian = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.near_dian), 0.23f));
            near_dian_select = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.near_dian_select), 0.23f));
            near_p = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.near_p), 0.23f));
            near_p_select = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.near_p_select), 0.23f));
            near_shard = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.near_shard), 0.23f));
            near_shard_select = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.near_shard_select), 0.23f));
            main_baidupark = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_baidupark), 0.23f));
            main_baidupark_select = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_baidupark_select), 0.23f));
            main_select_location = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.main_select_location), 0.23f));
            iconLocation = BitmapDescriptorFactory.fromBitmap(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.update_ico), 0.23f));
            bitmapPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_search_point);


            // Defaults are: traffic layer on, own-location layer on, 3D buildings off and zoom
            // level 16. The location layer uses NORMAL mode with direction shown and, with null,
            // the SDK's default marker.
            mBaiduMap.setTrafficEnabled(true);
            mBaiduMap.setMyLocationEnabled(true);
            mBaiduMap.setBuildingsEnabled(false);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        }
    }

    /**
     * initPoiSearch must have run first, or mPoiSearch is null. The search asks for up to 30
     * results per page around point within radius, nearest first. Results arrive later at the
     * listener passed to initPoiSearch.
     */
    public void PoiSearchNearby(String tag, LatLng point, int radius) {
        PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption();
        mPoiNearbySearchOption.keyword(tag);
        mPoiNearbySearchOption.location(point);
        mPoiNearbySearchOption.pageCapacity(30);
        mPoiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        mPoiNearbySearchOption.radius(radius);
        mPoiSearch.searchNearby(mPoiNearbySearchOption);

    }

    /**
     * Creates the search instance and wraps the caller's listener so that only error-free POI
     * results are forwarded. Failed searches, detail results and indoor results produce no
     * callback.
     */
    public void initPoiSearch(final OnGetPoiSearchResultListener mOnGetPoiSearchResultListener) {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    mOnGetPoiSearchResultListener.onGetPoiResult(poiResult);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

    /**
     * Stretches to exactly newWidth×newHeight without keeping the aspect ratio; for example,
     * 100×50 to 40×40 scales x by 0.4 and y by 0.8. The origin is recycled afterwards unless it
     * came back itself (same size), so callers must not reuse it.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) return null;
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Toggles between normal and satellite; any type other than normal switches to normal.
     */
    public void setMapType() {
        if (mBaiduMap != null) {
            if (mBaiduMap.getMapType() == mBaiduMap.MAP_TYPE_NORMAL) {
                mBaiduMap.setMapType(mBaiduMap.MAP_TYPE_SATELLITE);
            } else {
                mBaiduMap.setMapType(mBaiduMap.MAP_TYPE_NORMAL);
            }
        }
    }

    /**
     * Scales both axes by the same ratio, which keeps the aspect ratio; for example, ratio 0.5
     * turns 80×60 into 40×30. The origin is recycled whenever a different bitmap comes back, so
     * callers must not use it afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) return null;
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!newBM.equals(origin)) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Flips the traffic layer; initBaiduMap switches it on at start.
     */
    public void setTrafficEnabled() {
        if (mBaiduMap != null) {
            if (mBaiduMap.isTrafficEnabled()) {
                mBaiduMap.setTrafficEnabled(false);
            } else {
                mBaiduMap.setTrafficEnabled(true);
            }
        }
    }

    public BaiduMap getBaiduMap() {
        return mBaiduMap;
    }

    /**
     * Installs a map-wide status listener whose only effect is to keep mapChanging up to date.
     */
    public void OnMapStatusChangeListener(final ParkLotUtil parkLotUtil) {
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    mapChanging = true;
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    mapChanging = false;

                }
            });
        }
    }

    /**
     * Feeds a fix into the SDK's own location layer with heading, latitude and longitude. A null
     * location is only logged, and the map keeps showing the previous position.
     */
    public void setMyLocation(BDLocation location) {
        if (mBaiduMap != null) {
            if (location == null) {
                MLogUtil.e("我的位置为空");
            } else {
                MyLocationData locData = new MyLocationData.Builder()
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
            }
        }
    }


    /**
     * The last position given to setLocation; setMyIcon draws the own-position marker here.
     */
    LatLng iconPoint;
    /**
     * The own-position marker, replaced on each setMyIcon call.
     */
    Overlay iconOverlay;
    /**
     * The marker for a user-chosen location, replaced on each setSelectLocation call.
     */
    Overlay selectOverlay;

    /**
     * Recenters the map on latLng with animation and redraws the own-position marker there. A null
     * latLng or a null map leaves everything unchanged.
     */
    public void setLocation(LatLng latLng) {
        if (mBaiduMap != null) {
            if (latLng != null) {
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(u);
                this.iconPoint = latLng;
                setMyIcon();
            }
        }
    }

    /**
     * Removes the previous own-position marker only while it is visible, then adds a new one at
     * iconPoint with iconLocation. refreshMarkers calls this after clearing the map to restore the
     * marker.
     */
    protected void setMyIcon() {
        if (iconOverlay != null && iconOverlay.isVisible()) {
            iconOverlay.remove();
        }
        if (iconPoint != null) {
            OverlayOptions option = new MarkerOptions()
                    .position(iconPoint)
                    .icon(iconLocation).title("我的位置");
            iconOverlay = mBaiduMap.addOverlay(option);
        }

    }



    public void zoomGone(MapView mapView) {
    }

    private void zoomToSpan() {
        if (mBaiduMap != null) {


        }
    }


    /**
     * Zooms one level in from the current level without animation, for example from 16 to 17.
     */
    private void zoomUp() {
        if (mBaiduMap != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom + 1.0f));
        }

    }

    /**
     * Zooms one level out from the current level without animation, for example from 16 to 15.
     */
    private void zoomDown() {
        if (mBaiduMap != null) {

            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1.0f));
        }
    }

    /**
     * latLng must be non-null because it is logged through toString. initBaiduMap must have
     * received a non-null map, since mBaiduMap is used without a check. Only one selected-location
     * marker is kept: a visible earlier one is removed first.
     */
    public void setSelectLocation(LatLng latLng) {
        Log.e("console", "setSelectLocation: " + latLng.toString());
        if (selectOverlay != null && selectOverlay.isVisible()) {
            selectOverlay.remove();
        }
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .icon(main_select_location).title("选择位置");
        selectOverlay = mBaiduMap.addOverlay(options);
    }

    /**
     * Chooses the red selected icon or the plain unselected one and draws it under tag, replacing
     * any overlay stored for that tag.
     */
    public void setOverlay(LatLng latLng, boolean isSelect, String tag, BaiduMap.OnMarkerClickListener onMarkerClickListener) {
        MLogUtil.e("图标" + isSelect);
        if (isSelect) {
            setOverlay(latLng, bitmapSelect, tag, onMarkerClickListener);
        } else {
            setOverlay(latLng, bitmapUnSelect, tag, onMarkerClickListener);
        }
    }

    public void setPointOverLay(LatLng latlng, String tag, BaiduMap.OnMarkerClickListener onMarkerClickListener) {
    }

    /**
     * This is the core drawing step for every tagged marker. A null icon falls back to
     * bitmapSelect, and the marker title carries the tag. A non-null listener is set on the map as
     * a whole, not on this one marker. The new overlay is added before the old one under the same
     * tag is removed, so the map ends up holding only the newest marker per tag.
     */
    private void setOverlay(LatLng latLng, BitmapDescriptor bitmapDescriptor, String tag, BaiduMap.OnMarkerClickListener onMarkerClickListener) {
        if (mBaiduMap != null) {
            if (bitmapDescriptor == null) {
                bitmapDescriptor = bitmapSelect;
            }
            OverlayOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmapDescriptor)
                    .title(tag);
            Overlay overlay = mBaiduMap.addOverlay(options);
            if (onMarkerClickListener != null) {
                mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);

            }
            // replace any earlier overlay kept under the same tag
            if (overlays.get(tag) != null) {
                overlays.get(tag).remove();
            }
            overlays.put(tag, overlay);
        }
    }

    /**
     * Rebuilds the drawn markers from alllist. myItemlist is emptied, then each stored item is
     * drawn again, with setOverlay replacing overlays by tag. Finally the remembered selection, if
     * there is one, is applied again through setSelect.
     */
    public void recovery() {
        MLogUtil.e("恢复地图");
        myItemlist.clear();
        if (alllist.size() == 0) {
            MLogUtil.e("alllista weikong");
        }
        for (MyItem myItem : alllist) {
            addMarker(myItem);
        }
        if (selected != null) {

            setSelect(selected);
        }

    }

    /**
     * Removes the overlay from the map but leaves its entry in overlays.
     */
    public void reMoveOverLay(String tag) {
        Overlay overlay = overlays.get(tag);
        if (overlay != null) {
            overlay.remove();
        }
    }

    /**
     * Recycles the marker icons loaded in initBaiduMap, destroys the POI search if one was created
     * and recycles both kept snapshots. Any marker call after this would use recycled icons.
     */
    public void destroy() {
        for (BitmapDescriptor icon : new BitmapDescriptor[]{bitmapSelect, bitmapUnSelect, bitmapPoint, iconLocation,
                main_select_location, near_dian, near_p, near_shard, near_dian_select, near_p_select,
                near_shard_select, main_baidupark, main_baidupark_select}) {
            if (icon != null) icon.recycle();
        }
        if (mPoiSearch != null) mPoiSearch.destroy();
        if (bitmap1 != null) bitmap1.recycle();
        if (bitmap2 != null) bitmap2.recycle();
    }

    /**
     * Listener handed to the map whenever addMarker draws a marker.
     */
    BaiduMap.OnMarkerClickListener onMarkerClickListener;
    private MyItem thisMyItem;
    /**
     * The item last passed to setSelect(MyItem). recovery applies it again, and refreshMarkers
     * resets it to null.
     */
    MyItem selected;

    /**
     * Takes down the markers of items flagged as selected, removing them from myItemlist and their
     * overlays from the map.
     */
    public void setSelect(String tag) {
        for (int i = 0; i < myItemlist.size(); i++) {
            if (myItemlist.get(i).select) {
                reMoveMarker(myItemlist.get(i));

            }
        }
    }

    /**
     * Moves the selection to myItem. First, each drawn item flagged selected is unflagged and
     * redrawn with its plain icon. Then any drawn item sharing myItem's tag is replaced by myItem,
     * flagged selected and drawn with the selected icon. Example: with type-0 lot A selected,
     * selecting B redraws A with near_p and B with near_p_select. Redrawing moves items to the end
     * of myItemlist, and selected is set even when no drawn item matched.
     */
    public void setSelect(MyItem myItem) {

        for (int i = 0; i < myItemlist.size(); i++) {
            if (myItemlist.get(i).select) {
                selected = myItemlist.get(i);
                selected.select = false;
                reMoveMarker(myItemlist.get(i));
                addMarker(selected);
            }
        }
        for (int i = 0; i < myItemlist.size(); i++) {
            if (TextUtils.equals(myItemlist.get(i).tag, myItem.tag)) {
                myItem.select = true;
                reMoveMarker(myItemlist.get(i));
                addMarker(myItem);
            }
        }

        selected = myItem;

    }

    public void cancelSelect() {

    }

    /**
     * Removes only the first item with a matching tag from myItemlist, together with the overlay
     * stored under that tag.
     */
    private void reMoveMarker(MyItem myItem) {
        for (int i = 0; i < myItemlist.size(); i++) {
            if (myItem.tag.equals(myItemlist.get(i).tag)) {
                myItemlist.remove(i);
                reMoveOverLay(myItem.tag);
                break;
            }
        }
    }

    /**
     * The listener is only stored here; it reaches the map the next time a marker is drawn.
     */
    public void setOnMarkerClickListener(BaiduMap.OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    /**
     * Appends the item to myItemlist before drawing. The type picks the icon pair and the select
     * flag picks the plain or selected variant. A type outside 0 to 3 is listed but draws nothing.
     */
    private void addMarker(MyItem myItem) {


        myItemlist.add(myItem);
        switch (myItem.type) {

            case 0:
                if (myItem.select) {
                    setOverlay(myItem.mPosition, near_p_select, myItem.tag, onMarkerClickListener);
                } else {
                    setOverlay(myItem.mPosition, near_p, myItem.tag, onMarkerClickListener);
                    break;
                }
                break;
            case 1:
                if (myItem.select) {
                    setOverlay(myItem.mPosition, near_dian_select, myItem.tag, onMarkerClickListener);
                } else {
                    setOverlay(myItem.mPosition, near_dian, myItem.tag, onMarkerClickListener);
                    break;
                }
                break;
            case 2:
                if (myItem.select) {
                    setOverlay(myItem.mPosition, near_shard_select, myItem.tag, onMarkerClickListener);
                } else {
                    setOverlay(myItem.mPosition, near_shard, myItem.tag, onMarkerClickListener);
                    break;
                }
                break;
            case 3:
                if (myItem.select) {
                    setOverlay(myItem.mPosition, main_baidupark_select, myItem.tag, onMarkerClickListener);
                } else {
                    setOverlay(myItem.mPosition, main_baidupark, myItem.tag, onMarkerClickListener);
                    break;
                }
                break;
        }

    }

    /**
     * A null lot yields null instead of an item.
     */
    public MyItem createMyItem(Res_ParkingLot res_parkingLot) {
        if (res_parkingLot == null) return null;
        return new MyItem(res_parkingLot);
    }

    /**
     * Items built this way keep type 0 and have no title, so they draw with the plain-lot icons.
     */
    public MyItem createMyItem(LatLng latLng, boolean select, String tag) {

        return new MyItem( latLng, select, tag);
    }

    /**
     * Duplicate tags are all kept in alllist and myItemlist, but only the last duplicate's overlay
     * survives on the map.
     */
    public void addMarkers(List<MyItem> myItems) {
        alllist.addAll(myItems);
        for (MyItem myItem : myItems) {
            addMarker(myItem);
        }

    }

    /**
     * Performs a full reset and requires a non-null map. Clearing the map removes every overlay,
     * including the own-position marker, which setMyIcon then redraws. The selection and both
     * lists are emptied before the new items are added.
     */
    public void refreshMarkers(List<MyItem> myItems) {
        mBaiduMap.clear();
        setMyIcon();
        selected = null;
        alllist.clear();
        myItemlist.clear();
        addMarkers(myItems);

    }


    /**
     * The two newest snapshots from snapshotReadyCallback, with bitmap1 the latest; destroy
     * recycles both.
     */
    public Bitmap bitmap1, bitmap2;


    BaiduMap.OnMapDrawFrameCallback mOnMapDrawFrameCallback = new BaiduMap.OnMapDrawFrameCallback() {
        @Override
        public void onMapDrawFrame(GL10 gl10, MapStatus mapStatus) {

        }

        @Override
        public void onMapDrawFrame(MapStatus mapStatus) {


        }
    };

    /**
     * Each new snapshot shifts the pair: bitmap2 is recycled, bitmap1 moves to bitmap2 and the new
     * snapshot becomes bitmap1. After snapshots S1, S2 and S3, bitmap1 is S3, bitmap2 is S2 and S1
     * has been recycled.
     */
    BaiduMap.SnapshotReadyCallback snapshotReadyCallback = new BaiduMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {

            // keep the two latest snapshots, recycling the oldest one
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }
            bitmap2 = bitmap1;
            bitmap1 = bitmap;


        }
    };

    /**
     * Describes one marker: its position, its tag (the lot id and also the key in overlays), its
     * icon type and whether it shows as selected.
     */
    public class MyItem {

        public final LatLng mPosition;
        String title;
        public int type = 0;
        public boolean select;
        public String tag;


        /**
         * baiduPark is checked last and wins over the other flags. The share flag beats the charge
         * flag, so a lot flagged as both shared and charging gets type 2.
         */
        public MyItem(Res_ParkingLot resParkingLot) {

            // 2: shared lot, 1: charging lot, 0: plain lot, 3: Baidu lot
            if (resParkingLot.getIsShareParkingLot() == 1) {
                this.type = 2;
            } else if (resParkingLot.getIsChargeParkingLot() == 1) {
                this.type = 1;
            } else {
                type = 0;
            }
            if (resParkingLot.baiduPark) {
                this.type = 3;
            }
            this.tag = resParkingLot.getId();
            this.select = false;
            title = resParkingLot.getName();
            mPosition = new LatLng(resParkingLot.getLatitude(), resParkingLot.getLongitude());
        }

        /**
         * The type stays at its default of 0 and title stays null.
         */
        public MyItem(LatLng latLng, boolean select, String tag) {
            this.tag = tag;
            this.select = select;
            mPosition = latLng;
        }
    }
}
