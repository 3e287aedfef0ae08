package com.fentelor.mds.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.fentelor.mds.core.FunctionItemListener;
import com.fentelor.mds.core.FunctionQueue;
import com.fentelor.mds.core.IntValueListener;
import com.fentelor.mds.core.ProtocolMarker;
import com.fentelor.mds.core.ProtocolRunner;
import com.fentelor.mds.core.ShowDataCallback;
import com.fentelor.mds.core.StatusListener;
import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.core.UIMessageHandler;
import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.core.UIShowDataListener;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.function.FunctionUnit;

/**
 * Bound diagnosis service. Screens queue function units here; the ProtocolRunner thread runs them
 * and posts its requests to the UIMessageHandler, which opens screens and dialogs and hands the
 * results to the callbacks the screen shown last registered. Screen replies come back through the
 * UI-data queue (parameters) and the dialog-data queue (dialog buttons).
 */
public class AnalyseService extends Service implements ProtocolMarker {

	/**
	 * The handlers returned below forward to whichever listener is set when they are called, not
	 * when they were handed out.
	 */
	public interface CommandHandler {
		void handleCommand(int command);
	}

	public interface FunctionUnitHandler {
		void handleFunctionUnit(FunctionUnit unit);
	}

	public interface ReturnDataHandler {
		void handleReturnData(UIReturnData data);
	}

	/**
	 * Capacity of each of the three queues.
	 */
	private static final int QUEUE_SIZE = 64;

	public StatusListener statusListener;
	private final AnalyseBinder binder = new AnalyseBinder(this);
	private final FunctionQueue functionQueue = new FunctionQueue();
	private final UIDataQueue uiDataQueue = new UIDataQueue();
	private final UIDataQueue dialogDataQueue = new UIDataQueue();
	private UIMessageHandler handler;
	private ProtocolRunner runner;
	private DisconnectReceiver disconnectReceiver;
	private IntentTitleLeader titleLeader;
	private String name;
	private String code = "";
	private UIReturnData data = new UIReturnData();
	private Activity activity;
	private Activity previousActivity;
	private UIShowDataCallback showDataCallback;
	private ShowDataCallback diagnosisCallback;
	private UIShowDataListener recordListener;
	private FunctionItemListener functionItemListener;
	private IntValueListener serviceListener;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new UIMessageHandler(this);
		// The queues are sized before initialize starts the runner, which takes units from them.
		functionQueue.initQueue(QUEUE_SIZE);
		uiDataQueue.initQueue(QUEUE_SIZE);
		dialogDataQueue.initQueue(QUEUE_SIZE);
		disconnectReceiver = new DisconnectReceiver(this);
		// Removed again in onDestroy. The action must match the sender's string exactly.
		registerReceiver(disconnectReceiver, new IntentFilter("com.jbt.mds.choosefunctionactivity.bluetooth.disconnect"));
		initialize();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(disconnectReceiver);
		stopAnalyse();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Starts the runner thread unless one is still taking units from the function queue. */
	public void initialize() {
		// A live runner is kept, so repeated calls start one thread; a finished one is replaced.
		if (runner == null || !runner.isAlive()) {
			// The runner takes the titleLeader of this moment; the call from onCreate passes null,
			// since nothing can set one earlier.
			runner = new ProtocolRunner(this, titleLeader);
			// A daemon thread does not by itself keep the process running.
			runner.setDaemon(true);
			runner.start();
		}
	}

	public void stopAnalyse() {
		if (runner != null) {
			runner.cancel();
		}
	}

	/** Queues a unit; the runner runs the units in the order queued. */
	public void runFunction(FunctionUnit unit) {
		functionQueue.putItem(unit);
	}

	/** Sets the data the next show step hands to the unit, and answers the step waiting for it. */
	public void setReturnData(UIReturnData data) {
		this.data = data;
		sendReturnData(data);
	}

	public UIReturnData getData() {
		return data;
	}

	/** Answers a step that waits for a screen value (parameters of type 2 and 4), in place of any a show step left unclaimed. */
	public void sendReturnData(UIReturnData data) {
		// Clearing first leaves at most this one answer, so the waiting step never reads an older
		// one.
		uiDataQueue.clear();
		uiDataQueue.putData(data);
	}

	public Handler getHandler() {
		return handler;
	}

	public FunctionQueue getFunctionQueue() {
		return functionQueue;
	}

	public UIDataQueue getUiDataQueue() {
		return uiDataQueue;
	}

	public UIDataQueue getDialogDataQueue() {
		return dialogDataQueue;
	}

	public IntentTitleLeader getTitleLeader() {
		return titleLeader;
	}

	public void setTitleLeader(IntentTitleLeader titleLeader) {
		this.titleLeader = titleLeader;
	}

	/** Starts a new title from the given leader; addTitle(String) then appends to it. */
	public void addTitle(IntentTitleLeader leader) {
		// A new leader object, so the later calls to setMapLeader leave the given leader itself
		// untouched.
		titleLeader = new IntentTitleLeader();
		titleLeader.setTitleString(leader.getTitleString());
		titleLeader.setMapLeader(NetworkUtils.copyMap(leader.getMapLeader()));
	}

	public void addTitle(String title) {
		// Needs a titleLeader first, from addTitle(IntentTitleLeader) or setTitleLeader; it is
		// null until then.
		titleLeader.setMapLeader(NetworkUtils.appendTitle(titleLeader.getMapLeader(), title));
	}

	/** The function id the show steps put on their data. */
	public String getName() {
		return name;
	}

	public void setFunctionName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setVinCode(String code) {
		this.code = code;
	}

	public void setVehicleInfo(String info) {
		uiDataQueue.setText(info);
	}

	/** The screen on top: owner of the dialogs the units ask for. */
	public void setActivity(Activity activity) {
		// Setting the same screen again keeps previousActivity, so onListDialogClosed still goes
		// back one screen.
		if (activity != this.activity) {
			previousActivity = this.activity;
			this.activity = activity;
		}
	}

	public Context getCurrentContext() {
		return activity;
	}

	public void onListDialogClosed() {
		// Goes back one screen only; previousActivity is not moved, so closing twice stays on that
		// screen.
		activity = previousActivity;
	}

	public void setShowDataCallback(UIShowDataCallback callback) {
		showDataCallback = callback;
	}

	/** End of a data-stream read (end_read_ds). */
	public void setShowDataCallback(ShowDataCallback callback) {
		diagnosisCallback = callback;
	}

	/** A screen with no callback of its own becomes the screen on top. */
	public void setShowDataCallback(ProtocolMarker owner) {
		if (owner instanceof Activity) {
			setActivity((Activity) owner);
		}
	}

	public void setUIShowDataListener(UIShowDataListener listener) {
		recordListener = listener;
	}

	public void setFunctionItemListener(FunctionItemListener listener) {
		functionItemListener = listener;
	}

	public void setServiceListener(IntValueListener listener) {
		serviceListener = listener;
	}

	public ShowDataCallback getShowDataCallback() {
		// The lambda reads the field on each call, so a callback set later still gets the data,
		// and with none set the data is dropped.
		return d -> {
			if (showDataCallback != null) {
				showDataCallback.onShowDataUpdate(d);
			}
		};
	}

	public ShowDataCallback getDiagnosisCallback() {
		return d -> {
			if (diagnosisCallback != null) {
				diagnosisCallback.handleShowData(d);
			}
		};
	}

	/** Requests for screen values (parameters of type 4). */
	public ShowDataCallback getRecordCallback() {
		return d -> {
			if (recordListener != null) {
				recordListener.onShowData(d);
			}
		};
	}

	/** Quit results of a unit (what 11). */
	public CommandHandler getCommandHandler() {
		return command -> {
			if (serviceListener != null) {
				serviceListener.onIntValue(command);
			}
		};
	}

	/** Start of a data-stream read (begin_read_ds). */
	public FunctionUnitHandler getFunctionUnitHandler() {
		return unit -> {
			if (functionItemListener != null) {
				functionItemListener.onFunctionItem(unit);
			}
		};
	}

	/** Dialog answers for the step waiting on the dialog-data queue. */
	public ReturnDataHandler getReturnDataHandler() {
		// Answers go straight into the dialog-data queue, which, unlike in sendReturnData, is not
		// cleared first.
		return dialogDataQueue::putData;
	}
}
