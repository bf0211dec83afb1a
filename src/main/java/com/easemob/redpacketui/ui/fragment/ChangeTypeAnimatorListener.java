/*
 * Finishes a switch between random and equal packets once the slide-in animation ends. The
 * fragment's click handler has already flipped isRandom, so this listener converts the typed
 * amount into the meaning it has in the new mode and relabels the form. Only the end callback does
 * any work.
 */
package com.easemob.redpacketui.ui.fragment;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;

import com.easemob.redpacketui.R;

class ChangeTypeAnimatorListener implements Animator.AnimatorListener {
        final GroupPacketFragment fragment;
        ChangeTypeAnimatorListener(GroupPacketFragment fragment) {
            this.fragment = fragment;
        }

        public void onAnimationCancel(Animator animator) {
        }

        public void onAnimationEnd(Animator animator) {
            String amountStr = this.fragment.amountEdit.getText().toString();
            String countStr = this.fragment.countEdit.getText().toString();
            // The conversion runs only when both fields have text. Switching to random turns a
            // per-packet amount into a total, 2 × 5 = 10. Switching to equal splits the total, 10
            // / 4 = 2.5. A count of 0 is treated as 1 so the division is defined.
            if ((!TextUtils.isEmpty(amountStr)) && (!TextUtils.isEmpty(countStr))) {
                double amount = Double.valueOf(amountStr);
                int count = Integer.valueOf(countStr);
                if(count == 0){
                    count = 1;
                }
                amountStr = fragment.isRandom ? fragment.formatAmount(amount * count) : fragment.formatAmount(amount / count);
                // Setting the text fires the amount watcher, which checks the converted value
                // against the new mode.
                fragment.amountEdit.setText(amountStr);
            }
            // These labels match the ones in the fragment's refreshPacketViews, and the random
            // icon shows only in random mode.
            if (fragment.isRandom) {
                fragment.totalLabel.setText(fragment.context.getString(R.string.group_money_total));
                fragment.randomIcon.setVisibility(View.VISIBLE);
                fragment.typeInfoText.setText(fragment.context.getString(R.string.group_rule_tips_random));
                fragment.changeTypeText.setText(fragment.context.getString(R.string.group_change_normal));
            } else {
                fragment.totalLabel.setText(fragment.context.getString(R.string.group_money_every));
                fragment.randomIcon.setVisibility(View.GONE);
                fragment.typeInfoText.setText(fragment.context.getString(R.string.group_rule_tips_normal));
                fragment.changeTypeText.setText(fragment.context.getString(R.string.group_change_random));
            }
        }

        public void onAnimationRepeat(Animator animator) {
        }

        public void onAnimationStart(Animator animator) {
        }
    }
