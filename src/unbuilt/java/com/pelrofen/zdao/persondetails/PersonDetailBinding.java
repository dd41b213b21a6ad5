/*
 * Binds the person-details screen layout to a PersonDetailViewModel and a
 * PersonDetailActivity.ClickHandler, keeping typed references to its views and to the nested
 * PersonHeadBinding. Setters and observable callbacks only OR bits into mDirtyFlags and request a
 * rebind. executeBindings later snapshots and clears those bits, reads the view model's
 * observables, and derives visibilities, alpha and the title. It then writes only the view groups
 * whose bits were set. Bit 0x1 tracks loading, 0x2 relationStatus, 0x4 the included binding, 0x8
 * isCurrentUser, 0x10 personDetailInfo, 0x20 the click handler, 0x40 the view model and 0x80 a
 * full invalidation.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.persondetails.viewmodel.PersonDetailViewModel;
import com.pelrofen.zdao.util.ImageLoadHelper;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.IconFontTextView;

public class PersonDetailBinding extends ViewDataBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	public final AppBarLayout appbar;
	public final FrameLayout bottomContainer;
	public final TextView btnAccept;
	public final TextView btnAddFriend;
	public final IconFontTextView btnBackArrow;
	public final LinearLayout btnContact;
	public final TextView btnIgnore;
	public final IconFontTextView btnMore;
	public final TextView btnSendSms;
	public final CollapsingToolbarLayout collapsingToolbar;
	public final PersonHeadBinding included;
	/**
	 * Current handler. A new one sets bit 0x20, and executeBindings wraps it into the seven
	 * listener objects below.
	 */
	private PersonDetailActivity.ClickHandler mClickHandler;
	/**
	 * Each listener wrapper is created on the first pass that has a non-null handler. Later passes
	 * reuse it and only replace its handler reference.
	 */
	private OnClickListenerImpl5 mClickHandlerOnAcceptClickAndroidViewViewOnClickListener;
	private OnClickListenerImpl1 mClickHandlerOnAddFriendClickAndroidViewViewOnClickListener;
	private OnClickListenerImpl mClickHandlerOnBackClickAndroidViewViewOnClickListener;
	private OnClickListenerImpl2 mClickHandlerOnContactClickAndroidViewViewOnClickListener;
	private OnClickListenerImpl4 mClickHandlerOnIgnoreClickAndroidViewViewOnClickListener;
	private OnClickListenerImpl3 mClickHandlerOnMoreClickAndroidViewViewOnClickListener;
	private OnClickListenerImpl6 mClickHandlerOnSendSmsClickAndroidViewViewOnClickListener;
	/**
	 * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x80
	 * before any pass runs.
	 */
	private long mDirtyFlags = -1L;
	private PersonDetailViewModel mViewModel;
	public final FloatLoadingView loadingView;
	private final FrameLayout mboundView0;
	private final CardView mboundView1;
	private final LinearLayout mboundView10;
	private final LinearLayout mboundView6;
	public final RecyclerView recyclerView;
	public final Toolbar toolBar;
	public final TextView tvTitle;

	static {
		// 19 is the total number of view slots. The include set on slot 1, the CardView, puts the
		// item_person_head binding in slot 14, which the constructor reads as included.
		sIncludes = new ViewDataBinding.IncludedLayouts(19);
		sIncludes.setIncludes(1, new String[] { "item_person_head" }, new int[] { 14 }, new int[] { R.layout.item_person_head });
		// Views that carry an id but no binding expressions are found by id and given slots 15 to
		// 18.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.appbar, 15);
		sViewsWithIds.put(R.id.collapsing_toolbar, 16);
		sViewsWithIds.put(R.id.tool_bar, 17);
		sViewsWithIds.put(R.id.recycler_view, 18);
	}

	public PersonDetailBinding(DataBindingComponent bindingComponent, View root) {
		// 5 is the number of observable slots, matching the local field ids 0 to 4 used by
		// updateRegistration and onFieldChange.
		super(bindingComponent, root, 5);
		// Walks the view tree once and returns the views indexed by slot. Each cast below depends
		// on the layout placing that view type at that slot.
		Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
		appbar = ((AppBarLayout) bindings[15]);
		bottomContainer = (FrameLayout) bindings[5];
		// Clearing the tag removes the marker used during mapping, so the view's tag no longer
		// holds it.
		bottomContainer.setTag(null);
		btnAccept = ((TextView) bindings[12]);
		btnAccept.setTag(null);
		btnAddFriend = ((TextView) bindings[8]);
		btnAddFriend.setTag(null);
		btnBackArrow = ((IconFontTextView) bindings[2]);
		btnBackArrow.setTag(null);
		btnContact = ((LinearLayout) bindings[7]);
		btnContact.setTag(null);
		btnIgnore = ((TextView) bindings[11]);
		btnIgnore.setTag(null);
		btnMore = ((IconFontTextView) bindings[3]);
		btnMore.setTag(null);
		btnSendSms = ((TextView) bindings[9]);
		btnSendSms.setTag(null);
		collapsingToolbar = ((CollapsingToolbarLayout) bindings[16]);
		included = ((PersonHeadBinding) bindings[14]);
		// Links the head binding to this one as its container.
		setContainedBinding(included);
		loadingView = ((FloatLoadingView) bindings[13]);
		loadingView.setTag(null);
		mboundView0 = ((FrameLayout) bindings[0]);
		mboundView0.setTag(null);
		mboundView1 = ((CardView) bindings[1]);
		mboundView1.setTag(null);
		mboundView10 = ((LinearLayout) bindings[10]);
		mboundView10.setTag(null);
		mboundView6 = ((LinearLayout) bindings[6]);
		mboundView6.setTag(null);
		recyclerView = ((RecyclerView) bindings[18]);
		toolBar = ((Toolbar) bindings[17]);
		tvTitle = ((TextView) bindings[4]);
		tvTitle.setTag(null);
		// Stores this binding on the root view so it can be looked up from that view later.
		setRootTag(root);
		// Marks everything dirty, so the first pass writes every view group and listener.
		invalidateAll();
	}

	public static PersonDetailBinding bind(View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	public static PersonDetailBinding bind(View view, DataBindingComponent bindingComponent) {
		// Any view whose tag does not name this layout is refused with a RuntimeException, so a
		// wrong view fails here rather than on a later cast. A null tag also fails.
		if (!"layout/activity_person_details_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new PersonDetailBinding(bindingComponent, view);
	}

	public static PersonDetailBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	public static PersonDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
		// Inflated with no parent, so the root gets no layout params from a container.
		return bind(inflater.inflate(R.layout.activity_person_details, null, false), bindingComponent);
	}

	public static PersonDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	public static PersonDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
		// DataBindingUtil maps the layout to its binding class and builds it. The cast relies on
		// that mapping being this class.
		return (PersonDetailBinding) DataBindingUtil.inflate(inflater, R.layout.activity_person_details, root, attachToRoot, bindingComponent);
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		// The flags are copied and cleared together under the lock, so bits that callbacks set
		// during this pass survive for the next one.
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
		boolean isLoading = false;
		PersonDetailActivity.ClickHandler clickHandler = mClickHandler;
		PersonDetailViewModel viewModel = mViewModel;
		OnClickListenerImpl backListener;
		OnClickListenerImpl1 addFriendListener;
		OnClickListenerImpl2 contactListener;
		OnClickListenerImpl3 moreListener;
		OnClickListenerImpl4 ignoreListener;
		OnClickListenerImpl5 acceptListener;
		OnClickListenerImpl6 sendSmsListener;
		// 0xa0 is the handler bit 0x20 plus the full-invalidation bit 0x80. With a null handler
		// all seven listeners stay null, so the setOnClickListener calls below detach them.
		if ((0xa0L & dirtyFlags) != 0L && clickHandler != null) {
			OnClickListenerImpl backImpl;
			if (mClickHandlerOnBackClickAndroidViewViewOnClickListener == null) {
				backImpl = new OnClickListenerImpl();
				mClickHandlerOnBackClickAndroidViewViewOnClickListener = backImpl;
			} else {
				backImpl = mClickHandlerOnBackClickAndroidViewViewOnClickListener;
			}
			// setValue stores the handler and returns the same wrapper, so no new listener object
			// is made on later passes.
			backListener = backImpl.setValue(clickHandler);
			OnClickListenerImpl1 addFriendImpl;
			if (mClickHandlerOnAddFriendClickAndroidViewViewOnClickListener == null) {
				addFriendImpl = new OnClickListenerImpl1();
				mClickHandlerOnAddFriendClickAndroidViewViewOnClickListener = addFriendImpl;
			} else {
				addFriendImpl = mClickHandlerOnAddFriendClickAndroidViewViewOnClickListener;
			}
			addFriendListener = addFriendImpl.setValue(clickHandler);
			OnClickListenerImpl2 contactImpl;
			if (mClickHandlerOnContactClickAndroidViewViewOnClickListener == null) {
				contactImpl = new OnClickListenerImpl2();
				mClickHandlerOnContactClickAndroidViewViewOnClickListener = contactImpl;
			} else {
				contactImpl = mClickHandlerOnContactClickAndroidViewViewOnClickListener;
			}
			contactListener = contactImpl.setValue(clickHandler);
			OnClickListenerImpl3 moreImpl;
			if (mClickHandlerOnMoreClickAndroidViewViewOnClickListener == null) {
				moreImpl = new OnClickListenerImpl3();
				mClickHandlerOnMoreClickAndroidViewViewOnClickListener = moreImpl;
			} else {
				moreImpl = mClickHandlerOnMoreClickAndroidViewViewOnClickListener;
			}
			moreListener = moreImpl.setValue(clickHandler);
			OnClickListenerImpl4 ignoreImpl;
			if (mClickHandlerOnIgnoreClickAndroidViewViewOnClickListener == null) {
				ignoreImpl = new OnClickListenerImpl4();
				mClickHandlerOnIgnoreClickAndroidViewViewOnClickListener = ignoreImpl;
			} else {
				ignoreImpl = mClickHandlerOnIgnoreClickAndroidViewViewOnClickListener;
			}
			ignoreListener = ignoreImpl.setValue(clickHandler);
			OnClickListenerImpl5 acceptImpl;
			if (mClickHandlerOnAcceptClickAndroidViewViewOnClickListener == null) {
				acceptImpl = new OnClickListenerImpl5();
				mClickHandlerOnAcceptClickAndroidViewViewOnClickListener = acceptImpl;
			} else {
				acceptImpl = mClickHandlerOnAcceptClickAndroidViewViewOnClickListener;
			}
			acceptListener = acceptImpl.setValue(clickHandler);
			OnClickListenerImpl6 sendSmsImpl;
			if (mClickHandlerOnSendSmsClickAndroidViewViewOnClickListener == null) {
				sendSmsImpl = new OnClickListenerImpl6();
				mClickHandlerOnSendSmsClickAndroidViewViewOnClickListener = sendSmsImpl;
			} else {
				sendSmsImpl = mClickHandlerOnSendSmsClickAndroidViewViewOnClickListener;
			}
			sendSmsListener = sendSmsImpl.setValue(clickHandler);
		} else {
			backListener = null;
			addFriendListener = null;
			contactListener = null;
			moreListener = null;
			ignoreListener = null;
			acceptListener = null;
			sendSmsListener = null;
		}
		String name;
		int currentUserVisibility;
		float contactAlpha;
		int actionsVisibility;
		int acceptIgnoreVisibility;
		// 0xdb joins every view-model-driven bit: 0x1, 0x2, 0x8, 0x10, the view-model bit 0x40 and
		// 0x80. When none is set, the defaults below are never written, because each write is
		// guarded by its own mask.
		if ((0xdbL & dirtyFlags) != 0L) {
			if ((0xc1L & dirtyFlags) != 0L) {
				ObservableBoolean loading;
				if (viewModel != null) {
					loading = viewModel.loading;
				} else {
					loading = null;
				}
				// Passing null when there is no model drops any earlier registration in slot 0, so
				// a replaced view model's flag stops triggering rebinds.
				updateRegistration(0, loading);
				if (loading != null) {
					isLoading = loading.get();
				}
			}
			if ((0xc2L & dirtyFlags) != 0L) {
				ObservableField<String> relationStatus;
				if (viewModel != null) {
					relationStatus = viewModel.relationStatus;
				} else {
					relationStatus = null;
				}
				updateRegistration(1, relationStatus);
				// relation status "3" shows accept/ignore instead of the contact actions
				boolean showAcceptIgnore = "3".equals(relationStatus != null ? relationStatus.get() : null);
				if ((0xc2L & dirtyFlags) != 0L) {
					if (showAcceptIgnore) {
						dirtyFlags = 0x8000L | (0x200L | dirtyFlags);
					} else {
						dirtyFlags = 0x4000L | (0x100L | dirtyFlags);
					}
				}
				// Example: status "3" gives acceptIgnoreVisibility 0 (VISIBLE) and
				// actionsVisibility 8 (GONE). Any other value, including null, gives the reverse.
				if (showAcceptIgnore) {
					acceptIgnoreVisibility = 0;
				} else {
					acceptIgnoreVisibility = 8;
				}
				actionsVisibility = showAcceptIgnore ? 8 : 0;
			} else {
				// Placeholders only. They reach the views just when 0xc2 is set, which this branch
				// rules out.
				actionsVisibility = 0;
				acceptIgnoreVisibility = 0;
			}
			if ((0xc8L & dirtyFlags) != 0L) {
				ObservableBoolean isCurrentUser;
				if (viewModel != null) {
					isCurrentUser = viewModel.isCurrentUser;
				} else {
					isCurrentUser = null;
				}
				updateRegistration(3, isCurrentUser);
				boolean currentUser;
				if (isCurrentUser != null) {
					currentUser = isCurrentUser.get();
				} else {
					currentUser = false;
				}
				if ((0xc8L & dirtyFlags) != 0L) {
					if (currentUser) {
						dirtyFlags |= 0x2000L;
					} else {
						dirtyFlags |= 0x1000L;
					}
				}
				// The current user gets GONE (8) for the bottom container and the more button. A
				// null observable counts as not the current user and leaves both VISIBLE.
				currentUserVisibility = currentUser ? 8 : 0;
			} else {
				currentUserVisibility = 0;
			}
			if ((0xd0L & dirtyFlags) != 0L) {
				ObservableField<PersonDetailEntity> personDetailInfo;
				if (viewModel != null) {
					personDetailInfo = viewModel.personDetailInfo;
				} else {
					personDetailInfo = null;
				}
				updateRegistration(4, personDetailInfo);
				PersonDetailEntity entity;
				if (personDetailInfo != null) {
					entity = personDetailInfo.get();
				} else {
					entity = null;
				}
				boolean hasPubContact;
				if (entity != null) {
					name = entity.getName();
					hasPubContact = entity.hasPubContact();
				} else {
					hasPubContact = false;
					name = null;
				}
				// Example: an entity with a public contact gives alpha 1.0. An entity without one,
				// or no entity at all, dims the contact button to 0.4, while its click listener is
				// set independently.
				contactAlpha = hasPubContact ? 1.0F : 0.4F;
				dirtyFlags = (0xd0L & dirtyFlags) != 0L ? hasPubContact ? 0x800L | dirtyFlags : 0x400L | dirtyFlags
						: dirtyFlags;
			} else {
				name = null;
				contactAlpha = 0.0F;
			}
		} else {
			actionsVisibility = 0;
			name = null;
			currentUserVisibility = 0;
			contactAlpha = 0.0F;
			acceptIgnoreVisibility = 0;
			isLoading = false;
		}
		// View writes start only after all values are derived, and each block is gated by the bits
		// that feed it.
		if ((0xc8L & dirtyFlags) != 0L) {
			bottomContainer.setVisibility(currentUserVisibility);
			btnMore.setVisibility(currentUserVisibility);
		}
		if ((0xa0L & dirtyFlags) != 0L) {
			btnAccept.setOnClickListener(acceptListener);
			btnAddFriend.setOnClickListener(addFriendListener);
			btnBackArrow.setOnClickListener(backListener);
			btnContact.setOnClickListener(contactListener);
			btnIgnore.setOnClickListener(ignoreListener);
			btnMore.setOnClickListener(moreListener);
			btnSendSms.setOnClickListener(sendSmsListener);
			// The head binding receives the same handler whenever the listeners here are
			// refreshed.
			included.setClickHandler(clickHandler);
		}
		if ((0xd0L & dirtyFlags) != 0L) {
			// View.setAlpha exists only from API 11, so older platforms keep the default alpha.
			if (getBuildSdkInt() >= 11) {
				btnContact.setAlpha(contactAlpha);
			}
			TextViewBindingAdapter.setText(tvTitle, name);
		}
		// Only a new view model or a full invalidation hands the model to the head binding.
		if ((0xc0L & dirtyFlags) != 0L) {
			included.setViewModel(viewModel);
		}
		if ((0xc1L & dirtyFlags) != 0L) {
			ImageLoadHelper.setLoading(loadingView, isLoading);
		}
		if ((0xc2L & dirtyFlags) != 0L) {
			mboundView10.setVisibility(acceptIgnoreVisibility);
			mboundView6.setVisibility(actionsVisibility);
		}
		// Runs the head binding's pending work last, after it has received this pass's handler and
		// view model.
		executeBindingsOn(included);
	}

	@Override
	public boolean hasPendingBindings() {
		// Reports pending work if either this binding or the head binding still has dirty bits.
		synchronized (this) {
			if (mDirtyFlags != 0L) {
				return true;
			}
		}
		return included.hasPendingBindings();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, since 0x80 is part of every mask tested in executeBindings.
			mDirtyFlags = 128L;
		}
		// The head binding is invalidated too, so a full refresh covers both bindings.
		included.invalidateAll();
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot passed to updateRegistration. Slot 2 is the head binding and
		// the others are view-model observables.
		switch (localFieldId) {
		case 0:
			return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
		case 1:
			return onChangeViewModelRelationStatus((ObservableField<String>) object, fieldId);
		case 2:
			return onChangeIncluded((PersonHeadBinding) object, fieldId);
		case 3:
			return onChangeViewModelIsCurrentUser((ObservableBoolean) object, fieldId);
		case 4:
			return onChangeViewModelPersonDetailInfo((ObservableField<PersonDetailEntity>) object, fieldId);
		default:
			return false;
		}
	}

	/**
	 * Only field id 0 marks this binding dirty. Any other id returns false, so no rebind follows.
	 * The same rule holds in the handlers below.
	 */
	private boolean onChangeIncluded(PersonHeadBinding binding, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				mDirtyFlags = (0x4 | mDirtyFlags);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sets bit 0x8, which reruns the visibility block for the bottom container and the more
	 * button.
	 */
	private boolean onChangeViewModelIsCurrentUser(ObservableBoolean isCurrentUser, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				mDirtyFlags = (0x8 | mDirtyFlags);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sets bit 0x1, which reruns only the loading-indicator block.
	 */
	private boolean onChangeViewModelLoading(ObservableBoolean loading, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				mDirtyFlags = (0x1 | mDirtyFlags);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sets bit 0x10, which rereads the title name and the contact alpha.
	 */
	private boolean onChangeViewModelPersonDetailInfo(ObservableField<PersonDetailEntity> personDetailInfo, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				mDirtyFlags = (0x10 | mDirtyFlags);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Sets bit 0x2, which recomputes the visibility of both action rows.
	 */
	private boolean onChangeViewModelRelationStatus(ObservableField<String> relationStatus, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				mDirtyFlags = (0x2 | mDirtyFlags);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Stores the handler, marks bit 0x20 and requests a rebind, so the views change on the next
	 * pass, not here. Property id 1 matches the id accepted by setVariable.
	 */
	public void setClickHandler(PersonDetailActivity.ClickHandler clickHandler) {
		mClickHandler = clickHandler;
		synchronized (this) {
			mDirtyFlags = (0x20 | mDirtyFlags);
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	public PersonDetailActivity.ClickHandler getClickHandler() {
		return mClickHandler;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Unknown ids return false, so callers can tell the variable does not belong to this
		// layout.
		switch (variableId) {
		case 1:
			setClickHandler((PersonDetailActivity.ClickHandler) variable);
			return true;
		case 8:
			setViewModel((PersonDetailViewModel) variable);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Marks bit 0x40, which reruns every view-model-derived block and re-registers all four
	 * observables of the new model.
	 */
	public void setViewModel(PersonDetailViewModel viewModel) {
		mViewModel = viewModel;
		synchronized (this) {
			mDirtyFlags = (0x40 | mDirtyFlags);
		}
		notifyPropertyChanged(8);
		super.requestRebind();
	}

	public PersonDetailViewModel getViewModel() {
		return mViewModel;
	}

	/**
	 * Each wrapper forwards a click to one ClickHandler method. setValue returns null for a null
	 * handler, so the view gets no listener instead of one with no target.
	 */
	public static class OnClickListenerImpl5 implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onAcceptClick(view);
		}

		/**
		 * Returns this wrapper when the handler is set, letting the caller store and assign it in
		 * one step.
		 */
		public OnClickListenerImpl5 setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}

	public static class OnClickListenerImpl1 implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onAddFriendClick(view);
		}

		public OnClickListenerImpl1 setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}

	/**
	 * Backs the back-arrow button and forwards to onBackClick.
	 */
	public static class OnClickListenerImpl implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onBackClick(view);
		}

		public OnClickListenerImpl setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}

	public static class OnClickListenerImpl2 implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onContactClick(view);
		}

		public OnClickListenerImpl2 setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}

	public static class OnClickListenerImpl4 implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onIgnoreClick(view);
		}

		public OnClickListenerImpl4 setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}

	public static class OnClickListenerImpl3 implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onMoreClick(view);
		}

		public OnClickListenerImpl3 setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}

	/**
	 * Backs the send-SMS button and forwards to onSendSmsClick.
	 */
	public static class OnClickListenerImpl6 implements View.OnClickListener {
		private PersonDetailActivity.ClickHandler value;

		@Override
		public void onClick(View view) {
			value.onSendSmsClick(view);
		}

		public OnClickListenerImpl6 setValue(PersonDetailActivity.ClickHandler value) {
			this.value = value;
			return value == null ? null : this;
		}
	}
}
