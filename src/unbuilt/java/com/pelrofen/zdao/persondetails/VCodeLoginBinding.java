/*
 * Binds the activity_vcode_login layout to a VCodeLoginViewModel. Five observables on the model
 * drive the tip text, the phone label, the error-step view, the code input and the loading view.
 * Each observable owns one bit of mDirtyFlags and one registration slot, and a change it reports
 * sets that bit and requests a rebind. executeBindings snapshots and clears the bits. It then
 * rereads only the observables whose own bit, the model bit 32 or the full-invalidation bit 64 is
 * set, and it writes only the matching views. setViewModel swaps the model and sets bit 32, which
 * makes the next pass rewrite every view.
 */
package com.pelrofen.zdao.persondetails;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.viewmodel.VCodeLoginViewModel;
import com.pelrofen.zdao.util.ImageLoadHelper;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.VCodeEditText;

public class VCodeLoginBinding extends ViewDataBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Holds only the toolbar at binding index 6, found by id; it is the one mapped view whose tag
    * the constructor leaves alone.
    */
   private static final SparseIntArray sViewsWithIds;
   public final VCodeEditText etVcode;
   public final FloatLoadingView loadingView;
   /**
    * Bits: 1 tipStr, 2 loading, 4 phoneNumber, 8 needShowBtn, 16 clearVCode, 32 view model, 64
    * full invalidation. Each view group's mask is its own bit plus 32 and 64: 97 tip, 98 loading,
    * 100 phone label, 104 error step, 112 code input.
    */
   private long mDirtyFlags;
   private final ScrollView mboundView0;
   private final TextView mboundView1;
   public final Toolbar toolBar;
   public final TextView tvErrorStep;
   public final TextView tvTip;
   private VCodeLoginViewModel mViewModel;

   static {
      SparseIntArray viewsWithIds = new SparseIntArray();
      sViewsWithIds = viewsWithIds;
      viewsWithIds.put(R.id.tool_bar, 6);
   }

   public VCodeLoginBinding(DataBindingComponent bindingComponent, View root) {
      // 6 observable slots: 0 tipStr, 1 loading, 2 phoneNumber, 3 needShowBtn, 4 clearVCode, 5 the
      // model itself.
      super(bindingComponent, root, 6);
      this.mDirtyFlags = -1L;
      // 7 views indexed by binding index; the casts rely on each index holding that type.
      Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
      this.etVcode = (VCodeEditText)bindings[2];
      this.etVcode.setTag(null);
      this.loadingView = (FloatLoadingView)bindings[5];
      this.loadingView.setTag(null);
      this.mboundView0 = (ScrollView)bindings[0];
      this.mboundView0.setTag(null);
      this.mboundView1 = (TextView)bindings[1];
      this.mboundView1.setTag(null);
      this.toolBar = (Toolbar)bindings[6];
      this.tvErrorStep = (TextView)bindings[4];
      this.tvErrorStep.setTag(null);
      this.tvTip = (TextView)bindings[3];
      this.tvTip.setTag(null);
      this.setRootTag(root);
      // Overwrites the -1 with bit 64 and schedules the first rebind, which writes all five view
      // groups.
      this.invalidateAll();
   }

   public static VCodeLoginBinding bind(View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
   }

   public static VCodeLoginBinding bind(View view, DataBindingComponent bindingComponent) {
      // Any tag other than this layout's, null included, throws with the tag's value in the
      // message.
      if ("layout/activity_vcode_login_0".equals(view.getTag())) {
         return new VCodeLoginBinding(bindingComponent, view);
      } else {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      }
   }

   public static VCodeLoginBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, DataBindingUtil.getDefaultComponent());
   }

   public static VCodeLoginBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
      return bind(inflater.inflate(R.layout.activity_vcode_login, null, false), bindingComponent);
   }

   public static VCodeLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
   }

   public static VCodeLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
      return (VCodeLoginBinding)DataBindingUtil.inflate(inflater, R.layout.activity_vcode_login, root, attachToRoot, bindingComponent);
   }

   private boolean onChangeViewModel(VCodeLoginViewModel viewModel, int fieldId) {
      // Only fieldId 0, a change of the whole object, sets a bit; other ids return false and
      // request nothing.
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 32L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelClearVCode(ObservableBoolean clearVCode, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 16 limits the next pass to the code input.
            this.mDirtyFlags |= 16L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelLoading(ObservableBoolean loading, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 2 limits the next pass to the loading view.
            this.mDirtyFlags |= 2L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelNeedShowBtn(ObservableBoolean needShowBtn, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 8 limits the next pass to tvErrorStep.
            this.mDirtyFlags |= 8L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelPhoneNumber(ObservableField<String> phoneNumber, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 4 limits the next pass to the phone label's text and visibility.
            this.mDirtyFlags |= 4L;
         }

         return true;
      }
   }

   private boolean onChangeViewModelTipStr(ObservableField<String> tipStr, int fieldId) {
      if (fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            // Bit 1 limits the next pass to tvTip.
            this.mDirtyFlags |= 1L;
         }

         return true;
      }
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      // Reads and clears the bits in one locked step, so a change that arrives during this pass
      // leads to another rebind rather than being lost.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }

      ObservableField<String> tipStr = null;
      boolean loading = false;
      String tip = null;
      VCodeLoginViewModel viewModel = this.mViewModel;
      String phoneLabel;
      boolean clearVCode;
      int errorStepVisibility;
      int phoneLabelVisibility;
      // 127 means any of the seven bits; otherwise every value keeps its default and no view is
      // written.
      if ((dirtyFlags & 127L) != 0L) {
         if ((dirtyFlags & 97L) != 0L) {
            if (viewModel != null) {
               tipStr = viewModel.tipStr;
            }

            // Registering on each pass follows whatever observable the model holds now; null
            // unregisters slot 0.
            this.updateRegistration(0, tipStr);
            if (tipStr != null) {
               // tip stays null when the model or tipStr is null, so tvTip is given null text.
               tip = tipStr.get();
            }
         }

         if ((dirtyFlags & 98L) != 0L) {
            ObservableBoolean loadingField;
            if (viewModel != null) {
               loadingField = viewModel.loading;
            } else {
               loadingField = null;
            }

            this.updateRegistration(1, loadingField);
            if (loadingField != null) {
               loading = loadingField.get();
            }
         }

         if ((dirtyFlags & 100L) != 0L) {
            ObservableField<String> phoneNumberField;
            if (viewModel != null) {
               phoneNumberField = viewModel.phoneNumber;
            } else {
               phoneNumberField = null;
            }

            this.updateRegistration(2, phoneNumberField);
            String phoneNumber;
            if (phoneNumberField != null) {
               phoneNumber = phoneNumberField.get();
            } else {
               phoneNumber = null;
            }

            // The label is formatted with the number even when it is null, but a null number hides
            // the label (8). Any non-null number shows it (0), an empty one included.
            boolean noPhoneNumber = phoneNumber == null;
            phoneLabel = this.mboundView1.getResources().getString(R.string.vcode_lable, phoneNumber);
            if ((dirtyFlags & 100L) != 0L) {
               if (noPhoneNumber) {
                  dirtyFlags |= 256L;
               } else {
                  dirtyFlags |= 128L;
               }
            }

            phoneLabelVisibility = noPhoneNumber ? 8 : 0;
         } else {
            phoneLabelVisibility = 0;
            phoneLabel = null;
         }

         if ((dirtyFlags & 104L) != 0L) {
            ObservableBoolean needShowBtnField;
            if (viewModel != null) {
               needShowBtnField = viewModel.needShowBtn;
            } else {
               needShowBtnField = null;
            }

            this.updateRegistration(3, needShowBtnField);
            boolean needShowBtn;
            if (needShowBtnField != null) {
               needShowBtn = needShowBtnField.get();
            } else {
               // A missing model or observable hides tvErrorStep; only a true value shows it.
               needShowBtn = false;
            }

            if ((dirtyFlags & 104L) != 0L) {
               if (needShowBtn) {
                  dirtyFlags |= 1024L;
               } else {
                  dirtyFlags |= 512L;
               }
            }

            errorStepVisibility = needShowBtn ? 0 : 8;
         } else {
            errorStepVisibility = 0;
         }

         if ((dirtyFlags & 112L) != 0L) {
            ObservableBoolean clearVCodeField;
            if (viewModel != null) {
               clearVCodeField = viewModel.clearVCode;
            } else {
               clearVCodeField = null;
            }

            this.updateRegistration(4, clearVCodeField);
            if (clearVCodeField != null) {
               clearVCode = clearVCodeField.get();
            } else {
               // A missing model or observable passes false on to the code input.
               clearVCode = false;
            }
         } else {
            clearVCode = false;
         }
      } else {
         // Defaults for a pass with no bits set; none reaches a view, because each write below
         // needs one of the bits.
         errorStepVisibility = 0;
         phoneLabelVisibility = 0;
         clearVCode = false;
         phoneLabel = null;
         tip = null;
         loading = false;
      }

      if ((dirtyFlags & 112L) != 0L) {
         // clearVCode and loading are handed as they are to ImageLoadHelper.setFlag, each under
         // its own mask.
         ImageLoadHelper.setFlag(this.etVcode, clearVCode);
      }

      if ((dirtyFlags & 98L) != 0L) {
         ImageLoadHelper.setFlag(this.loadingView, loading);
      }

      if ((dirtyFlags & 100L) != 0L) {
         // Visibility and text are written together under phoneNumber's mask, so they always
         // agree.
         this.mboundView1.setVisibility(phoneLabelVisibility);
         TextViewBindingAdapter.setText(this.mboundView1, phoneLabel);
      }

      if ((dirtyFlags & 104L) != 0L) {
         this.tvErrorStep.setVisibility(errorStepVisibility);
      }

      if ((dirtyFlags & 97L) != 0L) {
         TextViewBindingAdapter.setText(this.tvTip, tip);
      }

   }

   public VCodeLoginViewModel getViewModel() {
      return this.mViewModel;
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 64 is in each of the masks 97, 98, 100, 104 and 112, so the next pass rereads every
         // observable.
         this.mDirtyFlags = 64L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      // localFieldId is the slot given to updateRegistration; slots 0 to 5 go to their handlers,
      // and any other slot returns false.
      switch(localFieldId) {
      case 0:
         changed = this.onChangeViewModelTipStr((ObservableField)object, fieldId);
         break;
      case 1:
         changed = this.onChangeViewModelLoading((ObservableBoolean)object, fieldId);
         break;
      case 2:
         changed = this.onChangeViewModelPhoneNumber((ObservableField)object, fieldId);
         break;
      case 3:
         changed = this.onChangeViewModelNeedShowBtn((ObservableBoolean)object, fieldId);
         break;
      case 4:
         changed = this.onChangeViewModelClearVCode((ObservableBoolean)object, fieldId);
         break;
      case 5:
         changed = this.onChangeViewModel((VCodeLoginViewModel)object, fieldId);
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
         this.setViewModel((VCodeLoginViewModel)value);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setViewModel(VCodeLoginViewModel viewModel) {
      // Slot 5 lets a later whole-object change of the model set bit 32; passing null drops the
      // registration.
      this.updateRegistration(5, viewModel);
      this.mViewModel = viewModel;
      synchronized(this) {
         // Bit 32 is in every group mask, so any new model rewrites all views. With null, the tip
         // and label text become null, the label and error step are hidden, and false goes to both
         // setFlag calls.
         this.mDirtyFlags |= 32L;
      }

      // Reports property id 8 to this binding's own observers, then schedules the rebind.
      this.notifyPropertyChanged(8);
      super.requestRebind();
   }
}
