/*
 * Shows one driving-lesson appointment in detail for a student. onCreate sets up the navigation
 * bar and calls getListData, which reads the appointment, student and subject ids from the
 * launching intent and asks TrainingService for the detail. The service posts its reply to
 * MyHandler, which passes it to dealResponseDataDetail. That method parses the JSON result and
 * hands the first record to setData, which fills the header, appointment, training-log and
 * coach-evaluation views and binds the log's per-item rows to LearnCarDetailAdapter. The handler
 * field is shared with getReKey, so key requests made there also reply through MyHandler.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.model.EvaluteToCoach;
import com.seltatix.anxinxueche.xueyuanduan.model.ProgressLog;
import com.seltatix.anxinxueche.xueyuanduan.model.ProgressLogDetail;
import com.seltatix.anxinxueche.xueyuanduan.model.TrainingProgressDetail;
import com.seltatix.anxinxueche.xueyuanduan.model.TrainingProgressDetailAppoint;
import com.seltatix.anxinxueche.xueyuanduan.services.TrainingService;
import com.jalrevik.base.AppException;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.LTImageCache;
import com.utils.service.AsyncGetKeyService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_car_detail)
public class ActivityLearnCarDetail extends BaseActivity {
    private static final int HANDLER_SUCCESS_DETAIL = 2001;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.tv_nav_title)
    private TextView nav;

    @ViewInject(R.id.tv_appoint_number)
    private TextView tv_appoint_number;
    @ViewInject(R.id.tv_appoint_time)
    private TextView tv_appoint_time;
    @ViewInject(R.id.tv_appoint_status)
    private TextView tv_appoint_status;
    @ViewInject(R.id.tv_date1)
    private TextView tv_date1;
    @ViewInject(R.id.tv_time1)
    private TextView tv_time1;
    @ViewInject(R.id.tv_type1)
    private TextView tv_type1;
    @ViewInject(R.id.tv_place1)
    private TextView tv_place1;
    @ViewInject(R.id.tv_comment1)
    private TextView tv_comment1;
    @ViewInject(R.id.iv_performance)
    private ImageView iv_performance;
    @ViewInject(R.id.tv_teach_attitude)
    private TextView tv_teach_attitude;
    @ViewInject(R.id.tv_teach_technology)
    private TextView tv_teach_technology;
    @ViewInject(R.id.tv_teach_content)
    private TextView tv_teach_content;

    @ViewInject(R.id.lv_listview)
    private ListView list_view;

    @ViewInject(R.id.profile_image)
    private CircleImageView profile_image;

    @ViewInject(R.id.tv_coach)
    private TextView tv_coach;
    @ViewInject(R.id.tv_student_date)
    private TextView tv_student_date;
    @ViewInject(R.id.tv_student_number)
    private TextView tv_student_number;

    /**
     * setData replaces this with the log's detail list. The adapter keeps its own reference to the
     * same list, so the ListView shows whatever setData last assigned.
     */
    List<ProgressLogDetail> mlist = new ArrayList<ProgressLogDetail>();

    private MyHandler handler;
    TrainingService trainingService;

    /**
     * It is constructed with no looper argument from getListData, which runs in onCreate, so it is
     * bound to the main thread and the view updates it triggers happen on the UI thread.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages whose data bundle fails the base class's checkReturn are dropped before
            // dispatch. Only what value 216 is handled; any other reply is ignored.
            if (!checkReturn(msg.getData())) return;
            switch (msg.what) {
                case 216:
                    dealResponseDataDetail((Result) msg.obj);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nav.setText("学车详情");
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        getListData();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void getListData() {
        // The handler must exist before TrainingService is built, because the service is given it
        // to post its reply back to this activity.
        handler = new MyHandler();
        trainingService = new TrainingService(this, handler);
        // All three ids come from the launching intent's extras under these keys and are passed
        // unchanged to the detail request.
        String appointmentID = getIntent().getExtras().getString("appointmentId");
        String studentId = getIntent().getExtras().getString("studentId");
        String subjectId = getIntent().getExtras().getString("subjectId");

        trainingService.getTrainingDetail(appointmentID, studentId, subjectId);
    }

    @Override
    protected void getReKey() {
        AsyncGetKeyService securityService = new AsyncGetKeyService(this, handler);
        securityService.getSecurityKey();
    }

    private void toFaild(AppException e) {
        stopProgressBar();
        ShowNormalDialog(this, e.getAppExceptionMessage(), null);
    }

    private void dealResponseDataDetail(Result data) {
        // The progress indicator is stopped first on every path, including empty or failed
        // replies.
        stopProgressBar();
        if (data != null && data.isFlag()) {


            System.out.println("---------------------------------");
            System.out.println(data.getResult());
            System.out.println("---------------------------------");
            // The result is a JSON array and only its first element is shown; a two-element array
            // displays element 0 and ignores element 1. A null or empty list shows a toast, and
            // setData(null) then leaves the views unchanged.
            List<TrainingProgressDetail> student = JSON.parseArray(data.getResult(),
                    TrainingProgressDetail.class);
            if (student == null || student.size() == 0) {
                Toast.makeText(this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                setData(null);
            } else {
                setData(student.get(0));
            }
        } else if (data == null) {
            setData(null);
        }
    }

    private void setData(TrainingProgressDetail detail) {
        // Nothing to show when no detail was returned
        if (detail == null) {
            return;
        }
        tv_appoint_number.setText("预约单号：" + detail.getAppointmentId());
        tv_appoint_time.setText(detail.getAppoitTime());

        // The status string selects a label: "3", "2" and "1" each get their own text, and an
        // empty status hides the view. Any other non-empty value leaves the view visible with
        // whatever text it already held.
        TrainingProgressDetailAppoint appointment = detail.getAppointment();
        if (StringUtils.isEmpty(appointment.getAppointStatus())) {
            tv_appoint_status.setVisibility(View.GONE);
        } else {
            tv_appoint_status.setVisibility(View.VISIBLE);
            if ("3".equalsIgnoreCase(appointment.getAppointStatus())) {
                tv_appoint_status.setText("已完成");
            } else if ("2".equalsIgnoreCase(appointment.getAppointStatus())) {
                tv_appoint_status.setText("已取消");
            } else if ("1".equalsIgnoreCase(appointment.getAppointStatus())) {
                tv_appoint_status.setText("有效");
            }
        }

        // Shows the date followed by the start and end times in brackets; startTime 08:00 and
        // endTime 10:00 give "<date> [08:00-10:00]".
        tv_date1.setText(String.format("%s [%s-%s]", appointment.getWorkDate(), appointment.getStartTime(), appointment.getEndTime()));
        tv_time1.setText(String.format("%s小时", appointment.getTimeSpan()));
        tv_type1.setText(appointment.getSubjectName());
        tv_place1.setText(appointment.getTrainPlace());

        ProgressLog log = detail.getLog();
        // A value of -1 means no image. It stays -1 when leve is empty, is not an integer (the
        // parse failure is swallowed and level stays -1), or falls outside 1 to 4, and the image
        // view is then hidden. For example, leve "3" parses to 3 and selects R.mipmap.lianghao.
        int nImg = -1;
        if (!StringUtils.isEmpty(log.getLeve())) {
            int level = -1;
            try {
                level = Integer.parseInt(log.getLeve());
            } catch (Exception e) {
            }

            switch (level) {
                case 1:
                    nImg = R.mipmap.jicha;
                    break;
                case 2:
                    nImg = R.mipmap.jige;
                    break;
                case 3:
                    nImg = R.mipmap.lianghao;
                    break;
                case 4:
                    nImg = R.mipmap.youxiu;
                    break;
                default:
                    break;
            }
        }
        if (nImg == -1) {
            iv_performance.setVisibility(View.GONE);
        } else {
            iv_performance.setVisibility(View.VISIBLE);
            iv_performance.setImageResource(nImg);
        }

        // A new adapter is created on each call rather than updating the old one, so the list
        // always reflects the latest log.
        mlist = log.getDetail();
        learnCarDetailAdapter = new LearnCarDetailAdapter(this, mlist);
        list_view.setAdapter(learnCarDetailAdapter);

        tv_comment1.setText(log.getContent());

        EvaluteToCoach evalute = detail.getEvalute();
        // An empty head-image address shows the default head icon; otherwise LTImageCache loads
        // the image into profile_image.
        if (StringUtils.isEmpty(evalute.getHeadImg())) {
            profile_image.setImageResource(R.mipmap.icon_default_head);
        } else {
            LTImageCache.IMAGE_CACHE.get(evalute.getHeadImg(), profile_image);
        }
        tv_coach.setText(evalute.getStudentName());
        tv_student_date.setText(evalute.getEvaluteTime());
        tv_student_number.setText("学号：" + evalute.getStudentId());
        // Scores are shown as received with a unit suffix appended, so an attitude of 5 becomes
        // "教学态度：5分".
        tv_teach_attitude.setText("教学态度：" + evalute.getAttitude() + "分");
        tv_teach_technology.setText("教学技术：" + evalute.getTrain() + "分");
        tv_teach_content.setText(evalute.getContent());
    }

    LearnCarDetailAdapter learnCarDetailAdapter;

    /**
     * Binds the training log's detail rows. It keeps the list reference it is given rather than a
     * copy, so getCount and getView follow that list's current contents.
     */
    private class LearnCarDetailAdapter extends BaseAdapter {

        private Context context;
        List<ProgressLogDetail> mlist;

        public LearnCarDetailAdapter(Context context, List<ProgressLogDetail> data) {
            this.context = context;
            mlist = data;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they are not stable when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Uses the holder pattern: a new row inflates item_cat_detail once and caches its five
            // TextViews in its tag, and recycled rows get them back through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, the inflater does not apply the row root's XML layout
                // parameters.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cat_detail, null);

                holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
                holder.tv_practice_number = (TextView) convertView.findViewById(R.id.tv_practice_number_car);
                holder.tv_success_number = (TextView) convertView.findViewById(R.id.tv_success_number_car);
                holder.tv_success_rate = (TextView) convertView.findViewById(R.id.tv_success_rate_car);
                holder.tv_coach_comment = (TextView) convertView.findViewById(R.id.tv_coach_comment_car);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            ProgressLogDetail logDetail = mlist.get(position);

            holder.tv_subject.setText(logDetail.getSubject());
            holder.tv_practice_number.setText(logDetail.getTrainNum() + "次");
            holder.tv_success_number.setText(logDetail.getSuccess() + "次");
            // The rate is a plain fraction of successes over attempts, not a percentage: success 3
            // and trainNum 5 show "3/5".
            holder.tv_success_rate.setText(logDetail.getSuccess() + "/" + logDetail.getTrainNum());
            holder.tv_coach_comment.setText(logDetail.getContent().trim());

            return convertView;
        }

        class ViewHolder {
            public TextView tv_subject;
            public TextView tv_practice_number;
            public TextView tv_success_number;
            public TextView tv_success_rate;
            public TextView tv_coach_comment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics library can
        // time visits to this page.
        StatService.onPageStart(this, "学车详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "学车详情");
    }

}
