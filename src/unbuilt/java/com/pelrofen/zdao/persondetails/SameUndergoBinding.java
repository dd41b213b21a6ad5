/*
 * Binds the item_persondetail_same_undergo layout to a SameUndergoViewModel. It shows or hides
 * rows based on two observables on the model. A static bind or inflate method builds the binding,
 * and setViewModel registers the model and marks it dirty. The listeners registered in
 * executeBindings set one bit of mDirtyFlags when isCurrentUser or personDetailInfo reports a
 * change. Each rebind snapshots and clears those bits, recomputes only the view groups whose
 * inputs changed, and sets their visibility to 0 (View.VISIBLE) or 8 (View.GONE). Every read and
 * write of the flags takes the lock on this binding.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.persondetails.viewmodel.SameUndergoViewModel;
import com.pelrofen.zdao.view.FlowLayout;

public class SameUndergoBinding extends ViewDataBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Maps the ids of the views at binding indexes 6 to 8, which are found by id rather than by a
    * binding tag; they are the only mapped views whose tag the constructor leaves alone.
    */
   private static final SparseIntArray sViewsWithIds;
   public final LinearLayout btnEdit;
   public final FlowLayout flowLayout;
   /**
    * Pending work as bits: 1 isCurrentUser changed, 2 personDetailInfo changed, 4 the view model
    * changed or was replaced, 8 full invalidation. In executeBindings, mask 13 means bits 1, 4 or
    * 8 and mask 14 means bits 2, 4 or 8.
    */
   private long mDirtyFlags;
   private final FrameLayout mboundView0;
   private final LinearLayout mboundView1;
   private final LinearLayout mboundView2;
   private final View mboundView3;
   public final LinearLayout mutualFriendContainer;
   public final TextView tag;
   public final TextView tvMutualFriend;
   private SameUndergoViewModel mViewModel;

   static {
      SparseIntArray viewsWithIds = new SparseIntArray();
      sViewsWithIds = viewsWithIds;
      viewsWithIds.put(R.id.tag, 6);
      sViewsWithIds.put(R.id.flow_layout, 7);
      sViewsWithIds.put(R.id.tv_mutual_friend, 8);
   }

   public SameUndergoBinding(DataBindingComponent bindingComponent, View root) {
      // The 3 is the number of observable slots later used with updateRegistration: 0
      // isCurrentUser, 1 personDetailInfo, 2 the view model.
      super(bindingComponent, root, 3);
      this.mDirtyFlags = -1L;
      // Collects the layout's 9 views into an array indexed by binding index; each cast below
      // relies on the view at that index having that type.
      Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
      this.btnEdit = (LinearLayout)bindings[5];
      this.btnEdit.setTag(null);
      this.flowLayout = (FlowLayout)bindings[7];
      this.mboundView0 = (FrameLayout)bindings[0];
      this.mboundView0.setTag(null);
      this.mboundView1 = (LinearLayout)bindings[1];
      this.mboundView1.setTag(null);
      this.mboundView2 = (LinearLayout)bindings[2];
      this.mboundView2.setTag(null);
      this.mboundView3 = (View)bindings[3];
      this.mboundView3.setTag(null);
      this.mutualFriendContainer = (LinearLayout)bindings[4];
      this.mutualFriendContainer.setTag(null);
      this.tag = (TextView)bindings[6];
      this.tvMutualFriend = (TextView)bindings[8];
      this.setRootTag(root);
      // Replaces the -1 above with bit 8 alone and schedules the first rebind, so the first pass
      // writes both view groups.
      this.invalidateAll();
   }

   public static SameUndergoBinding bind(View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
   }

   public static SameUndergoBinding bind(View view, DataBindingComponent bindingComponent) {
      // Accepts only a root tagged as this layout; any other tag, null included, throws, with the
      // tag's value in the message.
      if ("layout/item_persondetail_same_undergo_0".equals(view.getTag())) {
         return new SameUndergoBinding(bindingComponent, view);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      }
   }

   public static SameUndergoBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   public static SameUndergoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
      // Inflates with no parent and no attach, then checks the root's tag in bind.
      return bind(inflater.inflate(R.layout.item_persondetail_same_undergo, null, false), bindingComponent);
   }

   public static SameUndergoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   public static SameUndergoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
      return (SameUndergoBinding)DataBindingUtil.inflate(inflater, R.layout.item_persondetail_same_undergo, root, attachToRoot, bindingComponent);
   }

   private boolean onChangeViewModel(SameUndergoViewModel viewModel, int fieldId) {
      // Only fieldId 0, a change of the whole object, sets a bit; any other id returns false,
      // which marks nothing and asks for no rebind.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 4L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelIsCurrentUser(ObservableBoolean isCurrentUser, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 1 feeds only mask 13, so just the edit button and the other-user row are
            // recomputed.
            this.mDirtyFlags |= 1L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelPersonDetailInfo(ObservableField<PersonDetailEntity> personDetailInfo, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 2 feeds only mask 14: the same-point row, the divider and the mutual-friend row.
            this.mDirtyFlags |= 2L;
         }

         return true;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Reads and clears the bits in one locked step, so a change reported while this pass runs
      // sets fresh bits for another rebind instead of being wiped.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      int samePointVisibility = 0;
      int otherUserVisibility = 0;
      int editVisibility = 0;
      ObservableBoolean isCurrentUser = null;
      SameUndergoViewModel viewModel = this.mViewModel;
      int mutualFriendNum;
      boolean noSamePoint;
      int mutualFriendVisibility;
      // 15 means any of the four bits; with none set, every value keeps its default and no view is
      // written below.
      if ((dirtyFlags & 15L) != 0L) {
         if ((dirtyFlags & 13L) != 0L) {
            if (viewModel != null) {
               isCurrentUser = viewModel.isCurrentUser;
            }

            // Registering on each pass moves the listener to whatever ObservableBoolean the model
            // now holds; with a null model, null is registered and slot 0 stops listening.
            this.updateRegistration(0, isCurrentUser);
            boolean currentUser;
            if (isCurrentUser != null) {
               currentUser = isCurrentUser.get();
            } else {
               // A missing model or observable counts as not the current user, which hides the
               // edit button and shows the other-user row.
               currentUser = false;
            }

            if ((dirtyFlags & 13L) != 0L) {
               if (currentUser) {
                  dirtyFlags |= 8192L;
               } else {
                  dirtyFlags |= 4096L;
               }
            }

            boolean notCurrentUser = !currentUser;
            if (currentUser) {
               editVisibility = 0;
            } else {
               editVisibility = 8;
            }

            if ((dirtyFlags & 13L) != 0L) {
               if (notCurrentUser) {
                  dirtyFlags |= 512L;
               } else {
                  dirtyFlags |= 256L;
               }
            }

            // The edit button and the other-user row always get opposite values: 0 and 8 for the
            // current user, 8 and 0 otherwise.
            otherUserVisibility = notCurrentUser ? 0 : 8;
         }

         if ((dirtyFlags & 14L) != 0L) {
            ObservableField<PersonDetailEntity> personDetailInfo;
            if (viewModel != null) {
               personDetailInfo = viewModel.personDetailInfo;
            } else {
               personDetailInfo = null;
            }

            this.updateRegistration(1, personDetailInfo);
            PersonDetailEntity entity;
            if (personDetailInfo != null) {
               entity = personDetailInfo.get();
            } else {
               entity = null;
            }

            boolean hasSamePoint;
            if (entity != null) {
               mutualFriendNum = entity.mutual_friend_num;
               hasSamePoint = entity.hasSamePoint();
            } else {
               // With no entity there is no same point and the count is 0, so the same-point row,
               // the mutual-friend row and the divider are all hidden.
               hasSamePoint = false;
               mutualFriendNum = 0;
            }

            if ((dirtyFlags & 14L) != 0L) {
               if (hasSamePoint) {
                  dirtyFlags |= 128L;
               } else {
                  dirtyFlags |= 64L;
               }
            }

            // Any nonzero count shows the mutual-friend row, a negative one included.
            boolean hasMutualFriend = mutualFriendNum != 0;
            samePointVisibility = hasSamePoint ? 0 : 8;
            noSamePoint = !hasSamePoint;
            if ((dirtyFlags & 14L) != 0L) {
               if (hasMutualFriend) {
                  dirtyFlags |= 32768L;
               } else {
                  dirtyFlags |= 16384L;
               }
            }

            if ((dirtyFlags & 14L) != 0L) {
               if (noSamePoint) {
                  dirtyFlags |= 32L;
               } else {
                  dirtyFlags |= 16L;
               }
            }

            mutualFriendVisibility = hasMutualFriend ? 0 : 8;
         } else {
            // Used when only bit 1 is dirty; the mask-14 views are then not written, so these
            // defaults never reach a view.
            mutualFriendVisibility = 0;
            mutualFriendNum = 0;
            noSamePoint = false;
         }
      } else {
         mutualFriendVisibility = 0;
         mutualFriendNum = 0;
         noSamePoint = false;
      }

      // The mutual friend count is only checked when there are same points (flag 16).
      boolean hideDivider;
      if ((dirtyFlags & 16L) != 0L) {
         hideDivider = mutualFriendNum == 0;
      } else {
         hideDivider = false;
      }

      int dividerVisibility;
      if ((dirtyFlags & 14L) != 0L) {
         if (noSamePoint) {
            // With no same point the divider hides whatever the count is. Example: same points
            // with count 3 gives hideDivider false and visibility 0. Same points with count 0, or
            // no same points with count 5, gives 8.
            hideDivider = true;
         }

         if ((dirtyFlags & 14L) != 0L) {
            if (hideDivider) {
               dirtyFlags |= 2048L;
            } else {
               dirtyFlags |= 1024L;
            }
         }

         dividerVisibility = hideDivider ? 8 : 0;
      } else {
         dividerVisibility = 0;
      }

      if ((dirtyFlags & 13L) != 0L) {
         // Written when bit 1, 4 or 8 is set; a personDetailInfo change alone leaves these two
         // views as they are.
         this.btnEdit.setVisibility(editVisibility);
         this.mboundView1.setVisibility(otherUserVisibility);
      }

      if ((dirtyFlags & 14L) != 0L) {
         // Written when bit 2, 4 or 8 is set, using the values worked out in the mask-14 branch.
         this.mboundView2.setVisibility(samePointVisibility);
         this.mboundView3.setVisibility(dividerVisibility);
         this.mutualFriendContainer.setVisibility(mutualFriendVisibility);
      }

   }

   public SameUndergoViewModel getViewModel() {
      return this.mViewModel;
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         // Any set bit means a rebind is still owed.
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 8 is part of masks 13, 14 and 15, so the next pass recomputes every bound view.
         this.mDirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      // localFieldId is the slot given to updateRegistration; slots 0 to 2 go to their handlers,
      // and any other slot returns false.
      switch(localFieldId) {
      case 0:
         changed = this.onChangeViewModelIsCurrentUser((ObservableBoolean)object, fieldId);
         break;
      case 1:
         changed = this.onChangeViewModelPersonDetailInfo((ObservableField)object, fieldId);
         break;
      case 2:
         changed = this.onChangeViewModel((SameUndergoViewModel)object, fieldId);
         break;
      default:
         changed = false;
      }

      return changed;
   }

   @Override
   public boolean setVariable(int variableId, Object value) {
      boolean handled;
      // Only variable id 8 is taken, as the view model; a non-null value of another type fails the
      // cast.
      if (8 == variableId) {
         this.setViewModel((SameUndergoViewModel)value);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setViewModel(SameUndergoViewModel viewModel) {
      // Registering on slot 2 lets a later whole-object change of the model set bit 4 through
      // onChangeViewModel; passing null drops that registration.
      this.updateRegistration(2, viewModel);
      this.mViewModel = viewModel;
      synchronized(this) {
         // Bit 4 is in both masks 13 and 14, so a new model refreshes every bound view.
         this.mDirtyFlags |= 4L;
      }

      // Reports property id 8 to this binding's own observers, then schedules the rebind.
      this.notifyPropertyChanged(8);
      super.requestRebind();
   }
}
