/*
 * Shows the logged-in student's bills grouped by month in an expandable list. onCreate sets up the
 * list and adapter, then getListData builds a handler and a BillService and requests the bills by
 * student id while a progress bar shows. The reply reaches MyHandler as message 214, and
 * dealResponseData parses a JSON object: its keys become group labels and its values become
 * BillInfo lists. group_list and item_list are parallel lists that the adapter reads directly, so
 * index i in one must always match index i in the other.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.BillInfo;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.BillService;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_my_bill)
public class ActivityMyBill extends BaseActivity {

    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;

    @ViewInject(R.id.expendlist)
    private ExpandableListView expendlist;
    /**
     * Children of each group, kept in step with group_list by index and filled only in
     * dealResponseData.
     */
    private List<ArrayList<BillInfo>> item_list;
    private MyExpandableListViewAdapter adapter;
    private ArrayList<BillInfo> arraylist = new ArrayList<>();
    BillService billService;
    private MyHandler handler;
    private User user;
    /**
     * Group keys from the bill response, shown with "月" appended; position i pairs with position i
     * of item_list.
     */
    private List<String> group_list;
    private int flag = 1;
    private static final int HANDLER_SUCCESS = 2000;
    private static final int HANDLER_SUCCESS_DETAIL = 2001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nav.setText("我的账单");
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Both lists must exist before the adapter is attached, because getGroupCount reads
        // group_list.size() as soon as the list view asks for rows.
        group_list = new ArrayList<String>();
        arraylist.clear();
        item_list = new ArrayList<ArrayList<BillInfo>>();
        //去掉默认带的箭头
        expendlist.setGroupIndicator(null);
        expendlist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            @SuppressLint("NewApi")
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                adapter.selectIndex = groupPosition;
                adapter.notifyDataSetChanged();

                // Returning true consumes the click, so a group with no bills never expands; a
                // group with entries returns false and the list view toggles it normally.
                return item_list.get(groupPosition).isEmpty();

            }

        });

        expendlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });

        // The adapter is created before getListData so that dealResponseData can call
        // notifyDataSetChanged on it.
        adapter = new MyExpandableListViewAdapter(this);
        expendlist.setAdapter(adapter);
        getListData();
    }


    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /*
     * 获取列表的数据
     */
    private void getListData() {
        // isLogin supplies the user whose student id getGroupData sends; handler and billService
        // are built before any request because the service posts its reply to this handler.
        user = ShareData.isLogin(this);
        handler = new MyHandler();
        billService = new BillService(this, handler);
        getGroupData();
    }

    /**
     * 获取账单列表
     */
    private void getGroupData() {
        // The bar is stopped in dealResponseData, which runs for every message 214 that passes
        // checkReturn, whether or not the result flag is set.
        showProgressBar();
        billService.getMyBills(user.getStudentId());
    }

    /**
     * Example: a result of {"3":[{...},{...}],"4":[]} adds groups shown as "3月" and "4月", with two
     * children and none. Nothing is cleared first, so each handled response appends its groups
     * after those already shown; a null or unflagged result only hides the progress bar.
     */
    private void dealResponseData(Result data) {
        stopProgressBar();
        if (data != null && data.isFlag()) {
            System.out.println("---------------------------------");
            System.out.println(data.getResult());
            System.out.println("---------------------------------");
            Map<String, Object> map = JSON.parseObject(data.getResult(), Map.class);
            Iterator<String> keys = map.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is turned back into a JSON string so that fastjson can parse it again
                // as a typed BillInfo list.
                String value = map.get(key).toString();
                group_list.add(key);
                ArrayList<BillInfo> arraylist = (ArrayList<BillInfo>) JSON.parseArray(value, BillInfo.class);
                item_list.add(arraylist);
            }
            adapter.notifyDataSetChanged();
            // Only the first group opens automatically; an empty response expands nothing, so
            // expandGroup is never called on a missing index.
            if (item_list.size() > 0) {
                expendlist.expandGroup(0);
            }
        }
    }

    /**
     * 从新获取安全码
     */
    @Override
    protected void getReKey() {
        // Requests a fresh security key; passing the same handler means the key service reports
        // back through MyHandler.
        AsyncGetKeyService security = new AsyncGetKeyService(
                this,
                handler);
        security.getSecurityKey();
    }


    /**
     * Holds the views of one group row in the row's tag, so getGroupView skips findViewById when a
     * row is recycled.
     */
    class GroupHolder {
        public ImageView iv_down;
        public TextView tv_month;
    }

    class ItemHolder {
        public TextView tv_date;
        public TextView tv_money;
        public TextView tv_time;
        public TextView tv_name;
    }

    /**
     * Reads the activity's group_list and item_list directly rather than a copy, so
     * notifyDataSetChanged must follow every change to those lists.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        public int selectIndex = -1;
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return group_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return item_list.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return item_list.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds returns true, which stays consistent as long as
            // groups are only appended.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_expendlist_group, null);
                groupHolder = new GroupHolder();
                groupHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                groupHolder.iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // The arrow follows the expanded state passed in, so it flips whenever the group
            // toggles and the row is redrawn.
            if (!isExpanded) {
                groupHolder.iv_down.setImageResource(R.mipmap.icon_jinru);
            } else {
                groupHolder.iv_down.setImageResource(R.mipmap.icon_jinru1);
            }
            groupHolder.tv_month.setText(group_list.get(groupPosition) + "月");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_expendlist_item, null);
                itemHolder = new ItemHolder();
                itemHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                itemHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                itemHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                itemHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_billtype);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Every field is set on each call because a recycled row still shows the previous
            // bill's values.
            BillInfo billInfo = item_list.get(groupPosition).get(childPosition);
            itemHolder.tv_money.setText(billInfo.getMyBillv());
            itemHolder.tv_time.setText(billInfo.getPayTime());
            itemHolder.tv_date.setText(billInfo.getPayDate());
            itemHolder.tv_name.setText(billInfo.getPayName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 214, the bill list reply, is acted on, and only after checkReturn passes.
            if (checkReturn(msg.getData())) {
                switch (msg.what) {
                    case 214: {
                        dealResponseData((Result) msg.obj);
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same label goes to onPageEnd in onPause, so the statistics service can pair the two
        // calls.
        StatService.onPageStart(this, "我的账单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的账单");
    }

}
