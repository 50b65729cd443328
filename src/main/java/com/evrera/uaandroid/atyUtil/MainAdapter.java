/*
 * Backs a list of parking lots that is built from two lists shown one after the other, with
 * positions past the end of the first list drawn from the second. Each row view is reused through
 * a ViewHolder, and getView fills it from the lot's charging and sharing flags, price, free-space
 * counts and name. Lots flagged baiduPark get a separate look with price and counts blanked. The
 * distance is worked out from the current location each time a row is bound.
 */
package com.evrera.uaandroid.atyUtil;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.TextUtil;
import com.selveza.chongqingwitparking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter keeps no copy of the lists it is given: it reads them on each getCount and getView
 * call, so the caller should call notifyDataSetChanged after changing them.
 */
public class MainAdapter extends BaseAdapter {
    Context context;
    List<Res_ParkingLot> parklot;
    /**
     * Starts empty so getCount and getView work before setParkLot2 is ever called.
     */
    List<Res_ParkingLot> parklot2 = new ArrayList<Res_ParkingLot>();
    LayoutInflater mInflater;
    /**
     * Screen width in pixels, read once in the constructor.
     */
    int width;

    public MainAdapter(Context context, List<Res_ParkingLot> parklot) {
        super();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        this.context = context;
        this.parklot = parklot;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the first list and resets the second to an empty list, so setParkLot2 must be
     * called after this one, not before, or its list is dropped.
     */
    public void setParkLot1(List<Res_ParkingLot> parklot) {
        this.parklot = parklot;
        this.parklot2 = new ArrayList<Res_ParkingLot>();
    }

    /**
     * Adds the rows shown after all of the first list's rows.
     */
    public void setParkLot2(List<Res_ParkingLot> parklot2) {
        this.parklot2 = parklot2;
    }


    @Override
    public int getCount() {

        // With 3 lots in the first list and 2 in the second, this is 5, and positions 0 to 4 are
        // valid.
        return parklot.size() + parklot2.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row brings them
        // back from its tag. Because rows are reused, every branch below must set each view's text
        // and visibility, or values from an earlier lot would remain.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_parklot, null);
            holder = new ViewHolder();
            holder.p = (TextView) view.findViewById(R.id.p);
            holder.dian_p = (TextView) view.findViewById(R.id.dian_p);
            holder.share_p = (TextView) view.findViewById(R.id.share_p);
            holder.tv_park_name = (TextView) view.findViewById(R.id.tv_park_name);
            holder.tv_parklot_money = (TextView) view.findViewById(R.id.tv_parklot_money);
            holder.tv_parklot_danwei = (TextView) view.findViewById(R.id.tv_parklot_danwei);
            holder.tv_parklot_address = (TextView) view.findViewById(R.id.tv_parklot_address);
            holder.tv_parklot_distance = (TextView) view.findViewById(R.id.tv_parklot_distance);
            holder.tv_parklot_null = (TextView) view.findViewById(R.id.tv_parklot_null);
            holder.tv_parklot_dian = (TextView) view.findViewById(R.id.tv_parklot_dian);
            holder.tv_parklot_share = (TextView) view.findViewById(R.id.tv_parklot_share);
            holder.tv_parklot_dian_introduce = (TextView) view.findViewById(R.id.tv_parklot_dian_introduce);
            holder.tv_parklot_share_introduce = (TextView) view.findViewById(R.id.tv_parklot_share_introduce);
            holder.ll_parklot_dian = view.findViewById(R.id.ll_parklot_dian);
            holder.ll_parklot_share = view.findViewById(R.id.ll_parklot_share);
            holder.parklot = view.findViewById(R.id.parklot);
            holder.tv_parklot_null_2 = (TextView) view.findViewById(R.id.tv_parklot_null_2);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        Res_ParkingLot parklog;
        // Continuing the example of 3 and 2 lots, position 4 maps to index 4 - 3 = 1 of the second
        // list.
        if (i >= parklot.size()) {
            parklog = parklot2.get(i - parklot.size());
        } else {
            parklog = parklot.get(i);
        }

        TextUtil.setIconText(holder.p, R.string.icon_park_p);
        // A value of 1 shows the badge, and any other value hides it. The share badge below
        // follows the same rule.
        if (parklog.getIsChargeParkingLot() == 1) {

            holder.dian_p.setVisibility(View.VISIBLE);
            TextUtil.setIconText(holder.dian_p, R.string.icon_park_c);
        } else {
            holder.dian_p.setVisibility(View.GONE);
        }
        if (parklog.getIsShareParkingLot() == 1) {

            holder.share_p.setVisibility(View.VISIBLE);
            TextUtil.setIconText(holder.share_p, R.string.icon_park_g);
        } else {
            holder.share_p.setVisibility(View.GONE);
        }
        holder.tv_parklot_money.setText("￥" + parklog.getPrice());
        // An empty unit shows nothing; a unit such as "h" shows "/h" after the price.
        holder.tv_parklot_danwei.setText(("".equals(parklog.getUnitPrice()) ? "" : ("/" + parklog.getUnitPrice())));
        holder.tv_parklot_address.setText(parklog.getParkingLotAddress());
        holder.tv_parklot_null.setText("" + parklog.getFreeSpaceNum());

        //百度的车位
        if (parklog.baiduPark) {
            // This branch overrides the price and free count set above: it hides both counter
            // rows, shows only the two fixed labels, and changes the background. The non-baidu
            // branch sets the background back to white because the row may be reused.
            holder.ll_parklot_dian.setVisibility(View.INVISIBLE);
            holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            holder.tv_parklot_money.setText("");
            holder.tv_parklot_danwei.setText("尚未签约");
            holder.tv_parklot_null.setText("");
            holder.tv_parklot_null_2.setText("暂无泊位详情");
            holder.parklot.setBackgroundColor(context.getResources().getColor(R.color.cl_main_buttom_bg));
        } else {
            holder.parklot.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_parklot_null_2.setText("  个空闲车位");
            // When both flags are set, both counter rows are used. When only one is set, its count
            // goes into the first ("dian") row and the second row is hidden. When neither is set,
            // both rows are hidden.
            if (parklog.getIsChargeParkingLot() == 1 && parklog.getIsShareParkingLot() == 1) {
                holder.tv_parklot_dian.setText("" + parklog.getFreeChargeSpaceNum());
                holder.tv_parklot_share.setText("" + parklog.getFreeShareSpaceNum());
                holder.tv_parklot_dian_introduce.setText(" 个充电车位");
                holder.tv_parklot_share_introduce.setText(" 个共享车位");
                holder.ll_parklot_dian.setVisibility(View.VISIBLE);
                holder.ll_parklot_share.setVisibility(View.VISIBLE);
            } else if (parklog.getIsChargeParkingLot() != 1 && parklog.getIsShareParkingLot() == 1) {
                holder.tv_parklot_dian.setText("" + parklog.getFreeShareSpaceNum());
                holder.tv_parklot_dian_introduce.setText(" 个共享车位");
                holder.ll_parklot_dian.setVisibility(View.VISIBLE);
                holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            } else if (parklog.getIsChargeParkingLot() == 1 && parklog.getIsShareParkingLot() != 1) {
                holder.tv_parklot_dian.setText("" + parklog.getFreeChargeSpaceNum());
                holder.tv_parklot_dian_introduce.setText(" 个充电车位");
                holder.ll_parklot_dian.setVisibility(View.VISIBLE);
                holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            } else {
                holder.ll_parklot_dian.setVisibility(View.INVISIBLE);
                holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            }
        }
        // Names of 10 or more characters are cut to their first 10. A null name fails the check
        // and, through string concatenation, shows as "null".
        if (parklog.getName() != null && parklog.getName().length() >= 10) {
            holder.tv_park_name.setText(parklog.getName().substring(0, 10));
        } else {
            holder.tv_park_name.setText("" + parklog.getName());
        }

        // Distance in metres from the current location, truncated toward zero: 152.8 shows as
        // "152米". When it cannot be worked out the row shows no distance.
        try {
            double distances = DistanceUtil.getDistance(LBSUtil.getLocation(), new LatLng(parklog.getLatitude(), parklog.getLongitude()));

            int distance = (int) distances;
            holder.tv_parklot_distance.setText(distance + "米");
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_parklot_distance.setText("");
        }


        return view;
    }

    public int getTextWidth(TextView textView) {
        // Both measure specs are UNSPECIFIED, so the view is measured with no width limit and the
        // result is the width its full text needs on one line.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        //重新计算控件的宽高
        textView.measure(w, h);
        return textView.getMeasuredWidth();
    }

    /**
     * Caches the child views of one row layout so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {

        View parklot;
        TextView p;
        TextView dian_p;
        TextView share_p;
        TextView tv_park_name;
        TextView tv_parklot_money;
        TextView tv_parklot_danwei;
        TextView tv_parklot_address;
        TextView tv_parklot_distance;
        TextView tv_parklot_null;
        TextView tv_parklot_null_2;

        TextView tv_parklot_dian;
        TextView tv_parklot_share;
        TextView tv_parklot_dian_introduce;
        TextView tv_parklot_share_introduce;
        View ll_parklot_dian;
        View ll_parklot_share;
    }
}
