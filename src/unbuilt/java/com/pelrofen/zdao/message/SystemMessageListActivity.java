/*
 * Lists system messages from the local store, with paging by load-more and updates by
 * pull-to-refresh. Older pages are read through MessageCountHelper starting from olderCursor. The
 * results are handed to messageHandler, which appends them and ends load-more when a page comes
 * back short. A pull runs ChannelRequester.refreshMessages on a pool thread; an UpdateLatestEvent
 * then stops the spinner and, if newer messages exist, prepends them. Tapping an unread message
 * marks it read on a worker thread and redraws its row. Permission results 100 and 101 open
 * UploadContactActivity with company or search data gathered from EventBus events.
 */
package com.pelrofen.zdao.message;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.channel.ChannelRequester;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.company.UploadContactActivity;
import com.pelrofen.zdao.db.dao.MessageCountHelper;
import com.pelrofen.zdao.db.entity.ChatMessage;
import com.pelrofen.zdao.eventbus.CompanyInfoEvent;
import com.pelrofen.zdao.eventbus.MessageChangeEvent;
import com.pelrofen.zdao.eventbus.TransferQueryKeyEvent;
import com.pelrofen.zdao.message.adapter.SystemMessageAdapter;
import com.pelrofen.zdao.message.handler.MessageClickHandler;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemMessageListActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener, SimpleRefreshLayout.RefreshListener {
	private SimpleRefreshLayout refreshLayout;
	private SystemMessageAdapter adapter;

	private String companyName, companyId, companyUrl;
	private String searchKey;

	/**
	 * These are the message codes messageHandler switches on: older pages versus newer messages.
	 */
	private final int loadMoreWhat = 1, refreshWhat = 2;
	private final int pageSize = 10;
	private List<ChatMessage> messageList = new ArrayList<>();
	/**
	 * Both cursors hold message times. olderCursor tracks the oldest loaded message and
	 * newerCursor the newest, and both start at 0.
	 */
	private long olderCursor = 0, newerCursor = 0;

	/**
	 * This field is created during construction on the main thread, so adapter updates from both
	 * loaders reach the RecyclerView on that thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case loadMoreWhat:
					List<ChatMessage> olderMessageList = (List<ChatMessage>) msg.obj;
					if (olderMessageList != null && olderMessageList.size() > 0) {
						adapter.addData(olderMessageList);
						// For example, with pageSize 10, a page of 7 is appended and then
						// loadMoreEnd stops further requests, while a full page of 10 calls
						// loadMoreComplete so another page can be requested.
						if (olderMessageList.size() < pageSize) {
							adapter.loadMoreEnd();
						} else {
							adapter.loadMoreComplete();
						}
					} else {
						adapter.loadMoreEnd();
					}
					break;
				case refreshWhat:
					List<ChatMessage> newerMessageList = (List<ChatMessage>) msg.obj;
					if (newerMessageList != null && newerMessageList.size() > 0) {
						// Newer messages are inserted at index 0, so they appear above the
						// existing rows in the order returned. A null or empty list changes
						// nothing.
						adapter.addData(0, newerMessageList);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_list);
		EventBus.getDefault().register(this);
		initViews();
	}


	public void initViews(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.layout_menu);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		TextView titleText = (TextView) findViewById(R.id.tv_toolbar_center);
		titleText.setText(R.string.system_message_title);

		refreshLayout = (SimpleRefreshLayout) findViewById(R.id.id_swipe_ly);
		refreshLayout.setOnRefreshListener(this);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_messages);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);
		//设置Adapter
		adapter = new SystemMessageAdapter(R.layout.item_system_message, messageList, this);
		adapter.setLoadMoreView(new CustomLoadMoreView());
		adapter.openLoadAnimation();
		adapter.setOnLoadMoreListener(this, recyclerView);
		adapter.removeAllFooterView();
		recyclerView.setAdapter(adapter);
		// The first page is queried right away on the calling thread, before any scroll triggers
		// load-more.
		loadOlderMessages();
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
				final ChatMessage chatMessage = (ChatMessage) baseQuickAdapter.getData().get(position);
				new MessageClickHandler().handleClick(SystemMessageListActivity.this, view, chatMessage, position);
				LogAgent.action("system_message_list", "click_system_message", LogAgent
						.json().add("type", chatMessage
								.getType()).add("message_type", chatMessage.getMessageType()).get());
				// A readTime of 0 marks the message as unread, so already-read messages send no
				// request.
				if (chatMessage.getReadTime() == 0) {
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							// This runs on a pool thread. The local entity and the database are
							// updated only when the server call succeeds.
							BaseResult baseResult = ChannelRequester.markMessageRead(chatMessage.getMessageId());//标记已读
							if (baseResult != null && baseResult.isRetOk()) {
								chatMessage.setReadTime(System.currentTimeMillis());
								chatMessage.setUnreadCount(0);
								MessageCountHelper.getInstance(SystemMessageListActivity.this)
										.updateMessage(chatMessage);
								// The event carries the position captured at click time. Because
								// onUpdateUnreadItem uses ThreadMode.MAIN, the row refresh happens
								// on the main thread.
								EventBus.getDefault().post(new UnreadItemEvent(position));

							}
						}
					});

				}

			}
		});
	}

	/**
	 * The query runs on the calling thread. The time of the last returned message becomes the
	 * cursor for the next page, and an empty result leaves the cursor unchanged.
	 */
	public void loadOlderMessages() {
		final List<ChatMessage> olderMessageList = MessageCountHelper.getInstance(this)
				.queryOlderMessages(olderCursor, pageSize);
		// The result is only delivered while the Activity is not finishing, so no adapter work is
		// queued after finish.
		if (!isFinishing()) {
			if (olderMessageList != null && olderMessageList.size() > 0) {
				olderCursor = olderMessageList.get(olderMessageList.size() - 1).getTime();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage(loadMoreWhat, olderMessageList));
		}
	}

	public void loadNewerMessages() {
		final List<ChatMessage> newerMessageList = MessageCountHelper.getInstance(this).queryNewerMessages(newerCursor);
		if (!isFinishing()) {
			if (newerMessageList != null && newerMessageList.size() > 0) {
				// The first returned message sets the new newerCursor; an empty result keeps the
				// old value.
				newerCursor = newerMessageList.get(0).getTime();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage(refreshWhat, newerMessageList));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogAgent.pageView("system_message_list");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown closes the message store and releases the requester after EventBus stops
		// delivering to this Activity.
		MessageCountHelper.getInstance(this).close();
		ChannelRequester.release();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageChangeEvent(MessageChangeEvent messageChangeEvent) {
	}

	@Override
	public void onLoadMoreRequested() {
		loadOlderMessages();
	}

	@Override
	public void onPull(View view, float percent) {

	}

	@Override
	public void onRefresh(View view) {
		// The refresh request runs off the main thread, and the spinner is stopped later in
		// onUpdateLatestEvent.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				ChannelRequester.refreshMessages(SystemMessageListActivity.this);
			}
		});
	}

	@Override
	public void onRefreshStop(View view) {
	}

	public static class UpdateLatestEvent {
		boolean hasNewer;
		public UpdateLatestEvent(boolean hasNewer) {
			this.hasNewer = hasNewer;
		}
	}

	public static class UnreadItemEvent {
		/**
		 * -1 is the default; the constructor always overwrites it with the clicked position.
		 */
		int position = -1;
		public UnreadItemEvent(final int position) {
			this.position = position;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateUnreadItem(UnreadItemEvent event) {
		if (event != null) {
			int position = event.position;
			adapter.notifyItemChanged(position);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateLatestEvent(UpdateLatestEvent event) {
		// The spinner finishes whether or not new messages were found.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
		}
		if (event.hasNewer) {
			// An empty list keeps the current cursor
			if (adapter.getData().size() > 0) {
				// Resetting the cursor to the top row's time means only messages newer than the
				// newest displayed one are loaded.
				newerCursor = adapter.getItem(0).getTime();
			}
			loadNewerMessages();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTransferQueryKeyEvent(final TransferQueryKeyEvent event) {
		if (event != null) {
			this.searchKey = event.getQueryKey();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCompanyInfoEvent(final CompanyInfoEvent event) {
		if (event != null) {
			this.companyName = event.companyName;
			this.companyId = event.companyId;
			this.companyUrl = event.companyUrl;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 100 opens the upload screen with the company fields, and code 101 opens it with the
		// stored search key. Each acts only when the first result is granted; a denied or empty
		// result does nothing.
		switch (requestCode) {
			case 100:
				if (grantResults != null && grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						UploadContactActivity.startWithCompany(this, companyId, companyName, companyUrl);
					}
				}
				break;
			case 101:
				if (grantResults != null && grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Bundle bundle = new Bundle();
						bundle.putString("EXTRA_JUMP_FROM", "FROM_MESSAGE");
						bundle.putString("EXTRA_SEARCH_KEY", searchKey);
						UploadContactActivity.startWithBundle(this, bundle);
					}
				}
				break;
		}
	}
}
