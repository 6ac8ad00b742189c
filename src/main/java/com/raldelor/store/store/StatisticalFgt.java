/*
 * Shows store statistics: an opening sentence with days open and customer count, plus user, order
 * and sales figures, each with a monthly chart. onSwipeRefresh sends four SettingApi requests.
 * onHttpSucceed routes each reply through an else-if chain on URL text, fills the matching text
 * views and builds chart columns. The vertical axis maximum comes from the largest value in the
 * table. The refresh spinner is turned on in onHttpRequest and off after each successful HTTP
 * reply.
 */
package com.raldelor.store.store;

import android.graphics.Color;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.raldelor.store.R;
import com.raldelor.store.api.SettingApi;
import com.raldelor.store.app.BaseFgt;
import com.raldelor.store.body.Body;
import com.raldelor.store.body.FinanceStatsBody;
import com.raldelor.store.body.OrderStatsBody;
import com.raldelor.store.body.UserStatsBody;
import com.raldelor.store.widget.StatisticalHorizontalBody;
import com.raldelor.store.widget.StatisticalValueBody;
import com.raldelor.store.widget.StatisticalVerticalBody;
import com.raldelor.store.widget.StatisticalView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatisticalFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener {

    /**
     * Created in onPrepare; onSwipeRefresh uses it and so needs onPrepare to have run first.
     */
    private SettingApi settingApi;
    @ViewInject(R.id.swipeLayout)
    private SwipeRequestLayout swipeLayout;

    @ViewInject(R.id.tv_storeInfo)
    private TextView tv_storeInfo;
    //今日新增会员
    @ViewInject(R.id.tv_today_new_user)
    private TextView tv_today_new_user;
    //今日活跃会员
    @ViewInject(R.id.tv_today_active_user)
    private TextView tv_today_active_user;
    //复购会员
    @ViewInject(R.id.tv_today_buy_2_user)
    private TextView tv_today_buy_2_user;
    //复购率
    @ViewInject(R.id.tv_today_buy_rate)
    private TextView tv_today_buy_rate;

    //总收入
    @ViewInject(R.id.tv_sales_sum)
    private TextView tv_sales_sum;
    //今日收入
    @ViewInject(R.id.tv_today_sales)
    private TextView tv_today_sales;
    //日均收入
    @ViewInject(R.id.tv_daily_sales)
    private TextView tv_daily_sales;
    //统计界面
    @ViewInject(R.id.statistical_financial)
    private StatisticalView statistical_financial;


    //总订单
    @ViewInject(R.id.tv_order_sum)
    private TextView tv_order_sum;
    //今日订单
    @ViewInject(R.id.tv_today_order)
    private TextView tv_today_order;
    //日均订单
    @ViewInject(R.id.tv_daily_order)
    private TextView tv_daily_order;
    //统计界面
    @ViewInject(R.id.statistical_order)
    private StatisticalView statistical_order;

    //总客户
    @ViewInject(R.id.tv_customer_sum)
    private TextView tv_customer_sum;
    //统计界面
    @ViewInject(R.id.statistical_customer)
    private StatisticalView statistical_customer;


    /**
     * Returns the larger of the highest "add" value and the highest "active" or "repeatRate"
     * value, used as the chart's vertical maximum. Rows {add 3, active 7}, {add 9, active 2} give
     * 9. Lists are sorted in descending order and index 0 is read, so an empty table list would
     * fail; the caller only calls it when the list is non-empty.
     */
    private int getUserVerticalMaxValue(List<UserStatsBody.TablesBean> tablesBeans) {

        // Add values and the active and repeat values are kept in separate lists so the two
        // largest can be compared at the end.
        List<Integer> addValues = new ArrayList<Integer>();
        List<Integer> activeAndRepeatValues = new ArrayList<Integer>();

        for (int i = 0; i < tablesBeans.size(); i++) {

            addValues.add(tablesBeans.get(i).getAdd());

            activeAndRepeatValues.add(tablesBeans.get(i).getActive());
            activeAndRepeatValues.add(tablesBeans.get(i).getRepeatRate());

        }

        Collections.sort(addValues, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {

                // Reversed subtraction sorts the list descending, so index 0 holds the largest
                // value.
                return o2 - o1;
            }
        });

        Collections.sort(activeAndRepeatValues, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {

                return o2 - o1;
            }
        });

        // On a tie the add value is returned; it equals the other value anyway.
        return addValues.get(0) >= activeAndRepeatValues.get(0)?addValues.get(0): activeAndRepeatValues.get(0);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        settingApi = new SettingApi();
        swipeLayout.setOnSwipeRefreshListener(this);
    }

    /**
     * Sends no request itself; it only turns on the spinner.
     */
    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        swipeLayout.setRefreshing(true);
    }

    /**
     * Four requests whose replies arrive separately and are handled one by one in onHttpSucceed.
     */
    @Override
    public void onSwipeRefresh() {
        settingApi.baseStats(this);
        settingApi.financeStats(this);
        settingApi.orderStats(this);
        settingApi.userStats(this);
    }

    /**
     * The body is parsed once. An unsuccessful body updates nothing, but the spinner is still
     * cleared at the end.
     */
    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);

        Body body = JsonParser.parseJSONObject(Body.class, response.body());

        if (body.isSuccessful()) {

            if (response.url().contains("baseStats")) {

            // A missing key shows as "null" in the sentence.
            tv_storeInfo.setText("您已开店"
                    + body.dataMap().get("days")
                    + "天，共有"
                    + body.dataMap().get("users")
                    + "个客户。");
            }else if (response.url().contains("userStats")) {

                // If the parse yields null, the whole user section is left as it was.
                UserStatsBody userStatsBody = JsonParser.parseJSONObject(UserStatsBody.class, body.getData());

                if (userStatsBody != null) {


                    tv_today_active_user.setText(userStatsBody.getActiveUsers());
                    tv_today_new_user.setText(userStatsBody.getAddUsers());
                    tv_today_buy_2_user.setText(userStatsBody.getRepeats());
                    tv_today_buy_rate.setText(userStatsBody.getRepeatRate());
                    tv_customer_sum.setText(userStatsBody.getUsers());

                    List<StatisticalHorizontalBody> horizontalBodies = new ArrayList<>();
                    // The chart is rebuilt only when there are table rows; an empty or missing
                    // table leaves the previous chart.
                    if (userStatsBody.getTables() != null && userStatsBody.getTables().size() > 0) {
                        // Each table row becomes one column holding two bars: the repeat-rate bar
                        // first and the new-users bar second. Every column gets the same name,
                        // "1".
                        for (int i = 0; i < userStatsBody.getTables().size(); i++) {
                            StatisticalHorizontalBody statisticalHorizontalBody = new StatisticalHorizontalBody();
                            statisticalHorizontalBody.setHorizontalName("1");
                            List<StatisticalValueBody> bodies = new ArrayList<>();

                            UserStatsBody.TablesBean tablesBean = userStatsBody.getTables().get(i);

                            StatisticalValueBody statisticalValueBody = new StatisticalValueBody();
                            statisticalValueBody.setColor(Color.parseColor("#F7BF52"));
                            // The user chart plots repeat rate and new users per month; the axis
                            // maximum covers both, and active users too.
                            statisticalValueBody.setValue(tablesBean.getRepeatRate());
                            statisticalValueBody.setName("每月复购率");
                            bodies.add(statisticalValueBody);
                            statisticalValueBody = new StatisticalValueBody();
                            statisticalValueBody.setColor(Color.parseColor("#00CB89"));
                            statisticalValueBody.setValue(tablesBean.getAdd());
                            statisticalValueBody.setName("每月新增用户");
                            bodies.add(statisticalValueBody);

                            statisticalHorizontalBody.setData(bodies);

                            horizontalBodies.add(statisticalHorizontalBody);
                        }

                        List<StatisticalVerticalBody> statisticalVerticalBodies = statistical_customer.getVerticalData(getUserVerticalMaxValue(userStatsBody.getTables()));
                        statistical_customer.setVerticalMonthData(statisticalVerticalBodies, horizontalBodies);
                    }

                }
            } else if (response.url().contains("orderStats")) {

                // Order table entries are strings, parsed as doubles for the bars.
                OrderStatsBody orderStatsBody = JsonParser.parseJSONObject(OrderStatsBody.class, body.getData());

                if (orderStatsBody != null) {

                    tv_order_sum.setText(String.valueOf(orderStatsBody.getOrders()));
                    tv_today_order.setText(String.valueOf(orderStatsBody.getDayOrders()));
                    tv_daily_order.setText(String.valueOf(orderStatsBody.getAverage()));

                    List<StatisticalHorizontalBody> horizontalBodies = new ArrayList<>();
                    if (orderStatsBody.getTables() != null && orderStatsBody.getTables().size() > 0) {
                        for (int i = 0; i < orderStatsBody.getTables().size(); i++) {
                            StatisticalHorizontalBody statisticalHorizontalBody = new StatisticalHorizontalBody();
                            statisticalHorizontalBody.setHorizontalName("1");
                            List<StatisticalValueBody> bodies = new ArrayList<>();


                            StatisticalValueBody statisticalValueBody = new StatisticalValueBody();
                            statisticalValueBody.setColor(Color.parseColor("#F7BF52"));
                            statisticalValueBody.setValue(Double.parseDouble(orderStatsBody.getTables().get(i)));
                            statisticalValueBody.setName("每月订单数");
                            bodies.add(statisticalValueBody);


                            statisticalHorizontalBody.setData(bodies);

                            horizontalBodies.add(statisticalHorizontalBody);
                        }

                        // 降序排列，取最大值作为纵轴上限
                        Collections.sort(orderStatsBody.getTables(), new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return Integer.parseInt(o2) - Integer.parseInt(o1);
                            }
                        });

                        List<StatisticalVerticalBody> statisticalVerticalBodies = statistical_order.getVerticalData(Integer.parseInt(orderStatsBody.getTables().get(0)));
                        statistical_order.setVerticalMonthData(statisticalVerticalBodies, horizontalBodies);

                    }

                }
            } else if (response.url().contains("financeStats")) {

                // Same flow as orders, but with one sales bar per month.
                FinanceStatsBody financeStatsBody = JsonParser.parseJSONObject(FinanceStatsBody.class, body.getData());

                if (financeStatsBody != null) {

                    tv_sales_sum.setText(String.valueOf(financeStatsBody.getSales()));
                    tv_today_sales.setText(String.valueOf(financeStatsBody.getDaySales()));
                    tv_daily_sales.setText(String.valueOf(financeStatsBody.getAverage()));

                    List<StatisticalHorizontalBody> horizontalBodies = new ArrayList<>();
                    if (financeStatsBody.getTables() != null && financeStatsBody.getTables().size() > 0) {
                        for (int i = 0; i < financeStatsBody.getTables().size(); i++) {
                            StatisticalHorizontalBody statisticalHorizontalBody = new StatisticalHorizontalBody();
                            statisticalHorizontalBody.setHorizontalName("1");
                            List<StatisticalValueBody> bodies = new ArrayList<>();


                            StatisticalValueBody statisticalValueBody = new StatisticalValueBody();
                            statisticalValueBody.setColor(Color.parseColor("#00CB89"));
                            statisticalValueBody.setValue(Double.parseDouble(financeStatsBody.getTables().get(i)));
                            statisticalValueBody.setName("每月销售额");
                            bodies.add(statisticalValueBody);

                            statisticalHorizontalBody.setData(bodies);

                            horizontalBodies.add(statisticalHorizontalBody);
                        }

                        // 降序排列，取最大值作为纵轴上限
                        Collections.sort(financeStatsBody.getTables(), new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return Double.compare(Double.parseDouble(o2), Double.parseDouble(o1));
                            }
                        });

                        List<StatisticalVerticalBody> statisticalVerticalBodies = statistical_financial.getVerticalData(Double.parseDouble(financeStatsBody.getTables().get(0)));
                        statistical_financial.setVerticalMonthData(statisticalVerticalBodies, horizontalBodies);

                    }

                }
            }
        }

        // Runs after every successful HTTP reply, whatever its URL or body status.
        swipeLayout.setRefreshing(false);
    }


    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_statistical;
    }


}
