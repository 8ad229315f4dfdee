/*
 * Background started service that polls a notification endpoint for new messages and posts system
 * notifications for them. onCreate sets isContinue and builds the worker thread, and onStart
 * starts it. The thread waits WAIT_TIME, then every INTERVAL_TIME calls networkTask, stores the
 * list in message_list and sends what=0 to the handler. The handler, created with the service,
 * runs disposeMessageBean for each message. That method skips ids already held by MessageUtil,
 * records new ones as unread and notifies if they are recent. onDestroy clears isContinue so the
 * loop ends after its current sleep.
 */
package com.pelbelio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.CustomerHttpClient;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.MyMessageActivity;
import com.pelbelio.ui.bean.ResultDataBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.bean.restapibean.MessageBean;
import com.pelbelio.ui.bean.restapibean.MessageListBean;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.MessageUtil;
import com.pelbelio.utils.Tools;

import java.io.IOException;
import java.util.List;

public class DaemonServices extends Service {

    /**
     * Static loop flag read by the worker thread; onCreate sets it and onDestroy clears it.
     */
    public static boolean isContinue = false;
    public static final long WAIT_TIME = 10 * 1000;// 服务启动后等待时间(毫秒)，即服务started后,使用线程wait该时间后,才首次执行轮询拉取消息
    public static final long INTERVAL_TIME = 60 * 1000;// 消息拉取间隔时间(毫秒)
    /**
     * Fourteen days: 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms.
     */
    public static final long OVERDUE_TIME = 14 * 24 * 60 * 60 * 1000L; //消息过期时间(毫秒)
    /**
     * Incremented after each notification so each message gets its own entry instead of replacing
     * the previous one.
     */
    private int msgNotificationId = 1000; // 服务消息通知ID(递增)
    /**
     * Written by the worker thread and read when the handler processes what=0.
     */
    private List<MessageBean> message_list;
    String providerName = null;

    private Thread thread = null;

    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
		case 0:
		    // Reads the message_list field rather than msg.obj; both hold the list the worker
		    // stored before sending.
		    for (int i = 0; i < message_list.size(); i++) {
			disposeMessageBean(message_list.get(i));
		    }
		    break;
		case 1:
		    DaemonServices.this.stopSelf();
		    break;
	    }

	}

    };

    /**
     * 处理消息bean
     */
    private void disposeMessageBean(MessageBean msgBean) {
	String[] ids = MessageUtil.getAllMsg(DaemonServices.this);
	if (ids != null) {
	    int i = 0;
	    // The scan ends with i equal to ids.length only when no stored id matches.
	    while (i < ids.length) {
		// Ids are compared as strings, so msgBean.id is converted with + "".
		if (ids[i].equals(msgBean.id + "")) {
		    break;
		}
		i++;
	    }

	    /*
	     * ids数组中不包含该消息id，则消息入库，发送通知
	     */
	    if (i == ids.length) {
		MessageUtil.saveAllMsg(DaemonServices.this,msgBean.id + "");// SharedPreferences存储所有消息id，保证key值唯一
		MessageUtil.setLastMsgTime(DaemonServices.this,msgBean.issue_time+"");
		MessageUtil.addUnreadMsg(DaemonServices.this, msgBean.id +"");// SharedPreferences存储未读消息id，直接从网络上拉取消息，设置为未读
		// issue_time is multiplied by 1000 to compare it in milliseconds with
		// System.currentTimeMillis.
		if (isNotifi(msgBean.issue_time * 1000L + "")) {
		    showNotifi(msgBean);
		}
	    }
	} else {
	    MessageUtil.saveAllMsg(DaemonServices.this,msgBean.id + "");// SharedPreferences存储所有消息id，保证key值唯一
	    MessageUtil.setLastMsgTime(DaemonServices.this,msgBean.issue_time+"");
	    MessageUtil.addUnreadMsg(DaemonServices.this, msgBean.id +"");// SharedPreferences存储未读消息id，直接从网络上拉取消息，设置为未读
	    if (isNotifi(msgBean.issue_time * 1000L + "")) {
		showNotifi(msgBean);
	    }
	}

    }

    /**
     * 判断该条消息是否要进行通知
     */
    private boolean isNotifi(String time) {
	long currentTime = System.currentTimeMillis();
	LogPrinter.i("++++DaemonServices currentTime=" + currentTime);
	LogPrinter.i("++++DaemonServices msg release_time=" + time);

	// A message 15 days old gives a difference of 1,296,000,000, which is not below 1,209,600,000,
	// so it is saved but not notified; a future issue time gives a negative difference and is
	// notified.
	if (currentTime - Long.parseLong(time) < OVERDUE_TIME) {
	    return true;
	} else {
	    return false;
	}

    }

    /**
     * 显示通知
     */
    private void showNotifi(MessageBean msgBean) {
	LogPrinter.i("++++++通知 " + msgBean.title);
	NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	Notification notification = new Notification();
	notification.icon = R.drawable.ic_launcher; // 消息通知图标
	notification.tickerText = "示例商城"; // 消息通知来时显示消息内容
	notification.defaults = Notification.DEFAULT_SOUND; // 消息提醒
	notification.flags |= Notification.FLAG_AUTO_CANCEL;

	Intent messageintent = new Intent(this, MyMessageActivity.class);
	messageintent.putExtra("from", "push");
	// Request code 0 and flags 0 give every notification the same PendingIntent to
	// MyMessageActivity with from=push.
	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
		messageintent, 0);
	 notification.setLatestEventInfo(this, "示例商城",msgBean.title, pendingIntent);
	nm.notify(msgNotificationId, notification);
	 msgNotificationId++;
    }

    @Override
    public IBinder onBind(Intent intent) {
	// Returns null, so the service cannot be bound and runs only through startService.
	return null;
    }

    @Override
    public void onCreate() {
	LogPrinter.i(getClass().getSimpleName() + "---onCreate---");
	// Set before the thread is built so its while loop runs once the first wait ends.
	isContinue = true;
	initThread();
	super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
	LogPrinter.i(getClass().getSimpleName() + "---onStart---");
	try {
	    // A repeated onStart while the thread is running is ignored; starting a thread that has
	    // already ended throws, and the catch below logs it.
	    if (!thread.isAlive()) {
		thread.start();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
	LogPrinter.i(getClass().getSimpleName() + "---onDestroy---");
	// The worker is not interrupted; it sees the cleared flag at its next check, after its current
	// sleep.
	isContinue = false;
	try {
	    if (thread != null) {
		thread.isAlive();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    thread = null;
	}
	super.onDestroy();
    }

    private void initThread() {
	thread = new Thread() {
	    @Override
	    public void run() {
		LogPrinter.i(DaemonServices.this.getClass().getSimpleName() + "---into run wait---");
		try {
		    Thread.sleep(WAIT_TIME);
		} catch (InterruptedException e1) {
		    e1.printStackTrace();
		}
		// Each pass builds a new request, fetches, and posts any non-empty list before sleeping.
		while (isContinue) {
		    LogPrinter.i(DaemonServices.this.getClass().getSimpleName() + "---run in while---");
		    // 封装请求参数
		    BaseReqData reqData = new BaseReqData("message_list_query", null, false);
		    RequestWrapper requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class, "http://api.mall.example:8001/notifications", ReqOperations.GET_ACTION, "message_list_query", null);
		    BaseRestApiResultBean rootBean = networkTask(DaemonServices.this, requesWrapper);
		    if (rootBean == null) {
			LogPrinter.e("message_push bean is null");
		    } else if (rootBean.errors != null) {
                            // Only the first error's detail is logged; message_list keeps its
                            // previous value.
                            LogPrinter.e(rootBean.errors.get(0).detail);
		    } else {
                            message_list = rootBean.message_list;

			if (message_list != null
				&& message_list.size() != 0) {
			    // what=0 makes the handler run disposeMessageBean for each message; the list is
			    // also passed as obj.
			    handler.sendMessage(handler.obtainMessage(0, message_list));
			}
		    }

		    try {
			Thread.sleep(INTERVAL_TIME);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		}
	    };
	};
    }

    public static void startDaemonServices(Context context) {
	LogPrinter.i(DaemonServices.class.getSimpleName()
		+ "---startDaemonServices---");
	// Skips startService when the service is already running.
	if (!Tools.isServiceRunning(context,
		DaemonServices.class.getName())) {
	    context.startService(new Intent(context, DaemonServices.class));
	}
    }

    public static void stopDaemonServices(Context context) {
	LogPrinter.i(DaemonServices.class.getSimpleName()
		+ "---stopDaemonServices---");
	try {
	    context.stopService(new Intent(context, DaemonServices.class));
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
	/**
	 * Blocking GET to the wrapper's URL, run on the worker thread. The body is parsed only for
	 * status 200 and operation message_list_query. Otherwise only operation is set and
	 * message_list stays unset, so the loop posts nothing.
	 */
	public BaseRestApiResultBean networkTask(Context context, RequestWrapper requestWrapper) {
		Gson gson = new Gson();
		LogPrinter.d("reqOperation=" + requestWrapper.mReqData.operation);

		ResultDataBean resultDataBean = new ResultDataBean();
		try {
			// On IOException the default ResultDataBean is kept and its responseCode is checked
			// below.
			resultDataBean = new CustomerHttpClient().httpGet(null, requestWrapper.url);
		} catch (IOException e) {
			e.printStackTrace();
		}

		BaseRestApiResultBean resultBean = new BaseRestApiResultBean();
		resultBean.operation = requestWrapper.operation;

		if (resultDataBean.responseCode == 200 && requestWrapper.operation.equals("message_list_query")) {
		    LogPrinter.d("resultData="+resultDataBean.resultData);

			JsonObject rootObj;
			try {
				rootObj = (JsonObject) new JsonParser().parse(resultDataBean.resultData);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// A parse failure is returned through resultError, which the polling loop does not
				// check.
				resultBean.resultError = "无法解析响应数据";
				return resultBean;
			}
			MessageListBean bean = gson.fromJson(rootObj, MessageListBean.class);
			// The data array of the response becomes message_list on the returned bean.
			resultBean.message_list = bean.data;
			resultBean.operation = requestWrapper.operation;

		}
		return resultBean;
	}
}
