package com.bs.health.fragment;

import android.view.View;

import cn.jiguang.imui.commons.models.IMessage;

import com.bs.health.MyMessage;
import com.bs.health.model.Food;
import com.bs.health.model.Repository.FoodRepository;
import com.bs.health.viewModel.utils.EventUtils;
import com.tendcloud.tenddata.TCAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Add click handler. It saves the food, reorders the current tab's list and queues or sends the
 * record, using kcal per gram and per item captured at construction.
 */
class BottomSheetRecordMealFragment$5 implements View.OnClickListener {
    final BottomSheetRecordMealFragment fragment;
    final Food food;
    final double calPerGram;
    final double calPerItem;

    BottomSheetRecordMealFragment$5(BottomSheetRecordMealFragment fragment, Food food, double calPerGram, double calPerItem) {
        this.fragment = fragment;
        this.food = food;
        this.calPerGram = calPerGram;
        this.calPerItem = calPerItem;
    }

    @Override
    public void onClick(View v) {
        String[] tabTitles = new String[]{"早餐", "午餐", "晚餐", "加餐", "运动", "体重"};

        try {
            // The Realm is closed on both paths. The write's error is rethrown, and any later
            // failure is only printed.
            Realm realm = Realm.getInstance((new RealmConfiguration.Builder()).name(String.format("food_%s.realm", tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()])).build());
            Throwable primaryError = null;

            try {
                realm.beginTransaction();
                Date now = new Date(System.currentTimeMillis());
                this.food.setEatTime(now);
                realm.copyToRealmOrUpdate(this.food);
                realm.commitTransaction();
            } catch (Throwable error) {
                // A close failure is attached to the write error as suppressed, so the write error
                // stays the one reported.
                primaryError = error;
                throw error;
            } finally {
                if (realm != null) {
                    if (primaryError != null) {
                        try {
                            realm.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        realm.close();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tab title to list index. "体重" and unknown titles stay -1 and throw below.
        byte mealIndex = -1;
        switch(tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()]) {
            case "加餐":
                mealIndex = 3;
                break;
            case "午餐":
                mealIndex = 1;
                break;
            case "早餐":
                mealIndex = 0;
                break;
            case "晚餐":
                mealIndex = 2;
                break;
            case "运动":
                mealIndex = 4;
                break;
            default:
                break;
        }

        List mealData;
        switch(mealIndex) {
            case 0:
                mealData = this.fragment.viewModel.getBreakfastData();
                break;
            case 1:
                mealData = this.fragment.viewModel.getLunchData();
                break;
            case 2:
                mealData = this.fragment.viewModel.getDinnerData();
                break;
            case 3:
                mealData = this.fragment.viewModel.getSnackData();
                break;
            case 4:
                mealData = this.fragment.viewModel.getSportData();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()]);
        }

        if (mealData.contains(this.food)) {
            mealData.remove(this.food);
            mealData.add(0, this.food);
        } else {
            // An unlisted food evicts the second-to-last entry, which needs at least two entries,
            // or remove throws.
            mealData.remove(mealData.size() - 2);
            mealData.add(0, this.food);
        }

        String record;
        if ((Boolean)this.fragment.gramOrItem.getValue()) {
            // No fixed locale is used here, so digit and decimal formatting follow the device
            // default.
            record = String.format("%s %s %.0f克 %.0f千卡", new Object[]{tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()], this.fragment.getArguments().getString("name"), this.fragment.ruleView.getCurrentValue(), (double)this.fragment.ruleView.getCurrentValue() * this.calPerGram});
        } else {
            record = String.format("%s %s %.0f%s %.0f千卡", new Object[]{tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()], this.fragment.getArguments().getString("name"), this.fragment.ruleView.getCurrentValue(), this.food.getFoodUnit1().substring(1, 2) + " / ", (double)this.fragment.ruleView.getCurrentValue() * this.calPerItem});
        }

        if (this.fragment.getArguments().getBoolean("record")) {
            ArrayList lastFoodId = (ArrayList)this.fragment.viewModel.getLastFoodArray().getValue();
            ArrayList lastFoodNumber = this.fragment.viewModel.getLastFoodNumber();
            ArrayList lastFoodCalory = this.fragment.viewModel.getLastFoodCalory();
            lastFoodId.add(Integer.valueOf(this.fragment.getArguments().getString("id")));
            this.fragment.viewModel.getLastFood().add(new MyMessage(record, IMessage.MessageType.SEND_TEXT.ordinal(), this.fragment.viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
            if ((Boolean)this.fragment.gramOrItem.getValue()) {
                lastFoodNumber.add(this.fragment.ruleView.getCurrentValue() + "克");
                lastFoodCalory.add((double)this.fragment.ruleView.getCurrentValue() * this.calPerGram);
            } else {
                // Item counts are converted to grams for the number list, e.g. 3 × 150 ÷ 2.5 =
                // 180.0克.
                lastFoodNumber.add((double)this.fragment.ruleView.getCurrentValue() * this.calPerItem / this.calPerGram + "克");
                lastFoodCalory.add((double)this.fragment.ruleView.getCurrentValue() * this.calPerItem);
            }

            this.fragment.viewModel.setLastFoodArray(lastFoodId);
            this.fragment.viewModel.setLastFoodNumber(lastFoodNumber);
            this.fragment.viewModel.setLastFoodCalory(lastFoodCalory);
            if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
            }

            if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null) {
                ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record")).dismiss();
            }

            this.fragment.viewModel.setLastFoodMeal(this.fragment.viewModel.getLastFoodMeal() + tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()]);
        } else {
            // A new list is built from the current messages, and the original is left untouched.
            List messageList = new ArrayList((Collection)this.fragment.viewModel.getCurrentMessageList().getValue());
            messageList.add(new MyMessage(record, IMessage.MessageType.SEND_TEXT.ordinal(), this.fragment.viewModel.getChatUser(), IMessage.MessageStatus.SEND_SUCCEED));
            List lastFoodId1 = new ArrayList();
            List lastFoodNumber1 = new ArrayList();
            List lastFoodCalory1 = new ArrayList();
            lastFoodId1.add(Integer.valueOf(this.fragment.getArguments().getString("id")));
            if ((Boolean)this.fragment.gramOrItem.getValue()) {
                lastFoodNumber1.add(this.fragment.ruleView.getCurrentValue() + "克");
                lastFoodCalory1.add((double)this.fragment.ruleView.getCurrentValue() * this.calPerGram);
            } else {
                lastFoodNumber1.add((double)this.fragment.ruleView.getCurrentValue() * this.calPerItem / this.calPerGram + "克");
                lastFoodCalory1.add((double)this.fragment.ruleView.getCurrentValue() * this.calPerItem);
            }

            JSONObject params = new JSONObject();

            try {
                params.put("uid", this.fragment.viewModel.getUser().getUid());
                params.put("record_button", tabTitles[(Integer)this.fragment.viewModel.getCurrentMealPage().getValue()]);
                params.put("foodArray", lastFoodId1);
                params.put("foodNumber", lastFoodNumber1);
                params.put("foodCalory", lastFoodCalory1);
                params.put("food_calory_budget", String.valueOf(this.fragment.viewModel.getUser().getUserSportFrequencyCb()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            FoodRepository.userFoodHistory(this.fragment.viewModel, params.toString(), this.fragment.viewModel.getToken(), this.fragment.viewModel.getUser().getUid());

            try {
                if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog") != null) {
                    ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
                }

                if (this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record") != null) {
                    ((BottomSheetModalFragment)this.fragment.getActivity().getSupportFragmentManager().findFragmentByTag("search_record")).dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.fragment.viewModel.setCurrentMessageList(messageList);
            // The rounded kcal is added, e.g. 2.6 kcal/g × 101 g = 262.6, which adds 263. The
            // current total must be non-null for the unboxing.
            this.fragment.viewModel.setTotalCalFood((Double)this.fragment.viewModel.getTotalCalFood().getValue() + (double)Integer.parseInt(String.format(Locale.CHINA, "%.0f", new Object[]{(double)this.fragment.ruleView.getCurrentValue() * ((Boolean)this.fragment.gramOrItem.getValue() ? this.calPerGram : this.calPerItem)})));
            Map eventParams = new HashMap();
            eventParams.put("page", "main");
            TCAgent.onEvent(this.fragment.getActivity().getApplicationContext(), EventUtils.EVENT_ID_RECORD, EventUtils.EVENT_LABEL_FOOD, eventParams);
        }

    }
}
