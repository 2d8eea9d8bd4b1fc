/*
 * Holds the main screen's shared state in an AndroidViewModel: chat messages, the signed-in user
 * and the two chat participants built from that user, the meal and sport pick lists, history
 * lists, notifications and running calorie totals. Observable values live in MutableLiveData that
 * either the getter or the setter creates on first use, and setters publish with postValue, so
 * they may run on any thread while observers see the change later on the main thread. Plain lists
 * are created empty on first read, so callers get a non-null list they can change in place. The
 * meal and sport pick lists are built once by merging up to 14 recent rows from a per-category
 * Realm file with defaults from array resources, plus one fixed final entry, and are then cached.
 * Values derived from the user (chat participants and notifications) are fixed at their first
 * read, so setUser has to run before those getters.
 */
package com.bs.health.viewModel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.bs.health.DefaultUser;
import com.bs.health.FoodMessage;
import com.bs.health.MyMessage;
import com.bs.health.R;
import com.bs.health.model.Food;
import com.bs.health.model.Notification;
import com.bs.health.model.Sport;
import com.bs.health.model.User;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.bs.health.model.UserWeightHistory;
import com.bs.health.viewModel.utils.NotificationUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivityViewModel extends AndroidViewModel {

    /**
     * Chat transcript and food-chat transcript; both start as an empty list, and postValue swaps
     * the whole list, so several posts before the main thread runs reach observers as only the
     * last one.
     */
    private MutableLiveData<List<MyMessage>> currentMessageList;
    private MutableLiveData<List<FoodMessage>> currentFoodMessageList;
    /**
     * Non-observable snapshot list; its getter returns the stored list itself, so edits by one
     * caller are seen by every later caller.
     */
    private List<MyMessage> lastMessageList;
    private String token;
    /**
     * No default; stays null until setLastTimeStamp is called.
     */
    private Date lastTimeStamp;
    private User user;
    private DefaultUser chatUser;
    private DefaultUser chatIdol;
    /**
     * Created without a value, so observers are not called until the first setResponse post is
     * delivered.
     */
    private MutableLiveData<Bundle> response;
    /**
     * Boxed Boolean that is null until set; a caller unboxing it to boolean before setIsFirstRun
     * gets a NullPointerException.
     */
    private Boolean isFirstRun;

    /**
     * Cached pick lists; null means not built yet, which is what triggers the Realm and resource
     * merge in each getter.
     */
    private List<Food> breakfastData;
    private List<Food> lunchData;
    private List<Food> dinnerData;
    private List<Food> snackData;
    private List<Food> sportData;

    /**
     * Selected meal page; see the getter and setter for the different initial values.
     */
    private MutableLiveData<Integer> currentMealPage;
    private List<String> firstRunCorpusList;

    private List<FoodMessage> lastFoodMessageList;

    /**
     * History lists start with no value, unlike the message lists, so observers see nothing until
     * a setter posts.
     */
    private MutableLiveData<List<UserFoodHistory>> userFoodHistoryList;
    private MutableLiveData<List<UserSportHistory>> userSportHistoryList;

    private MutableLiveData<List<UserWeightHistory>> userWeightHistory;

    /**
     * Popular lists are built only from resources, with no Realm read.
     */
    private List<Food> popularFoodData;
    private List<Sport> popularSportData;

    private MutableLiveData<List<Notification>> notificationList;
    private List<String> lastInput;
    /**
     * Starts as an empty list; the other "last food" lists below are plain, non-observable lists.
     */
    private MutableLiveData<ArrayList<Integer>> lastFoodArray;
    private ArrayList<String> lastFoodNumber;
    private ArrayList<Double> lastFoodCalory;

    private List<MyMessage> lastFood;
    /**
     * Calorie totals start at 0.0 so observers get a number immediately.
     */
    private MutableLiveData<Double> totalCalFood;
    private MutableLiveData<Double> totalCalSport;
    /**
     * Read through a getter that turns null into an empty string.
     */
    private String lastFoodMeal;


    /**
     * No state is loaded here; the Application kept by AndroidViewModel is used later for
     * resources and the notification read, and each field fills on first access.
     */
    public MainActivityViewModel(Application application) {
        super(application);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public MutableLiveData<Integer> getCurrentMealPage() {
        // Defaults to page 0 when no page has been set yet.
        if (currentMealPage==null){
            currentMealPage=new MutableLiveData<>(0);
        }
        return currentMealPage;
    }

    public void setCurrentMealPage(Integer mealPage) {
        // If the setter runs before the getter, the LiveData starts with no value, so getValue
        // returns null rather than 0 until the posted page is delivered.
        if (currentMealPage==null){
            currentMealPage=new MutableLiveData<>();
        }
        // postValue applies the value later on the main thread, so a getValue right after this
        // call may still return the previous page.
        currentMealPage.postValue(mealPage);
    }

    /**
     * Builds the breakfast list once: recent stored rows first, then resource defaults in array
     * order up to 14 items, then the fixed item at resource position 14, giving 15 items in the
     * usual case.
     */
    public List<Food> getBreakfastData() {
        if (breakfastData==null){
            breakfastData=new ArrayList<>();
            // Ids of the stored rows, used so the defaults below do not repeat an item already
            // shown.
            Set<String> dbID=new HashSet<>();
            // Each category reads its own Realm file, named by formatting the category label into
            // "food_%s.realm"; only rows stored in the file with this exact name appear here.
            RealmConfiguration configuration=new RealmConfiguration.Builder().name(String.format("food_%s.realm","早餐")).build();
            // try-with-resources closes the Realm after the copy loop; any exception, including
            // one from opening the file, is only printed, which leaves whatever rows were copied
            // before it (possibly none) and still runs the resource fill.
            try(Realm realm=Realm.getInstance(configuration)){
                // Newest first by eatTime and capped at 14 rows, so stored rows never take more
                // than the 14 slots.
                RealmResults<Food> dbList=realm.where(Food.class).sort("eatTime", Sort.DESCENDING).limit(14).findAll();
                for (Food localFood:dbList){
                    // Fields go into a new unmanaged Food because objects from a closed Realm can
                    // no longer be read; the copy stays usable after the try block.
                    Food foodCopy=new Food();
                    foodCopy.setFoodId(localFood.getFoodId());
                    foodCopy.setFoodName(localFood.getFoodName());
                    foodCopy.setFoodImage(localFood.getFoodImage());
                    foodCopy.setFoodCalory(localFood.getFoodCalory());
                    foodCopy.setFoodUnit1(localFood.getFoodUnit1());
                    foodCopy.setFoodHot1(localFood.getFoodHot1());
                    breakfastData.add(foodCopy);
                    dbID.add(foodCopy.getFoodId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // Six parallel arrays that share indexes; they must stay aligned and each needs at
            // least 15 entries, since position 14 is read below.
            String[] id=getApplication().getResources().getStringArray(R.array.breakfast_id);
            String[] names=getApplication().getResources().getStringArray(R.array.breakfast_names);
            String[] imgids=getApplication().getResources().getStringArray(R.array.breakfast_icons);
            int[] cals=getApplication().getResources().getIntArray(R.array.breakfastfood_calorie);
            String[] unit=getApplication().getResources().getStringArray(R.array.breakfast_unit);
            int[] calorie=getApplication().getResources().getIntArray(R.array.breakfast_unit_calorie);
            // Position in the resource arrays; it also advances past entries that are skipped as
            // duplicates.
            int i=0;
            if (breakfastData.size()<14){
                // Example: the database returns 10 rows, two of them with the ids at positions 0
                // and 3; the loop adds positions 1, 2, 4 and 5, stopping at 14 items with i at 6.
                // The loop ends only when 14 is reached, so the arrays need enough ids outside
                // dbID.
                while (breakfastData.size()<14){
                    if (!dbID.contains(id[i])){
                        Food foods=new Food();
                        foods.setFoodId(id[i]);
                        foods.setFoodName(names[i]);
                        foods.setFoodImage(imgids[i]);
                        // FoodCalory keeps the integer as text, and FoodHot1 is the per-unit
                        // calorie number with a fixed suffix appended, so readers of these fields
                        // parse strings.
                        foods.setFoodCalory(Integer.toString(cals[i]));
                        foods.setFoodUnit1(unit[i]);
                        foods.setFoodHot1(calorie[i]+"千卡");
                        breakfastData.add(foods);
                    }
                    i++;
                }
            }

            // Position 14 is added after the 14 slots whatever the database returned, giving every
            // meal list the same final entry.
            Food others=new Food();
            others.setFoodId(id[14]);
            others.setFoodName(names[14]);
            others.setFoodImage(imgids[14]);
            others.setFoodCalory(Integer.toString(cals[14]));
            others.setFoodUnit1(unit[14]);
            others.setFoodHot1(calorie[14]+"千卡");
            breakfastData.add(others);
        }

        return breakfastData;
    }

    /**
     * Replacing the list skips the merge; passing null makes the next getBreakfastData rebuild it
     * from Realm and resources.
     */
    public void setBreakfastData(List<Food> breakfastData) {
        this.breakfastData = breakfastData;
    }

    /**
     * Same merge as breakfast, but using the lunch Realm file and lunch arrays; a change to the
     * merge logic has to be repeated in each of these copies.
     */
    public List<Food> getLunchData() {
        if (lunchData==null){
            lunchData=new ArrayList<>();
            Set<String> dbID=new HashSet<>();
            RealmConfiguration configuration=new RealmConfiguration.Builder().name(String.format("food_%s.realm","午餐")).build();
            try(Realm realm=Realm.getInstance(configuration)){
                RealmResults<Food> dbList=realm.where(Food.class).sort("eatTime", Sort.DESCENDING).limit(14).findAll();
                for (Food localFood:dbList){
                    Food foodCopy=new Food();
                    foodCopy.setFoodId(localFood.getFoodId());
                    foodCopy.setFoodName(localFood.getFoodName());
                    foodCopy.setFoodImage(localFood.getFoodImage());
                    foodCopy.setFoodCalory(localFood.getFoodCalory());
                    foodCopy.setFoodUnit1(localFood.getFoodUnit1());
                    foodCopy.setFoodHot1(localFood.getFoodHot1());
                    lunchData.add(foodCopy);
                    dbID.add(foodCopy.getFoodId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            String[] id=getApplication().getResources().getStringArray(R.array.lunch_id);
            String[] names=getApplication().getResources().getStringArray(R.array.lunch_names);
            String[] imgids=getApplication().getResources().getStringArray(R.array.lunch_icons);
            int[] cals=getApplication().getResources().getIntArray(R.array.lunchfood_calorie);
            String[] unit=getApplication().getResources().getStringArray(R.array.lunch_unit);
            int[] calorie=getApplication().getResources().getIntArray(R.array.lunch_unit_calorie);
            int i=0;
            if (lunchData.size()<14){
                while (lunchData.size()<14){
                    if (!dbID.contains(id[i])){
                        Food foods=new Food();
                        foods.setFoodId(id[i]);
                        foods.setFoodName(names[i]);
                        foods.setFoodImage(imgids[i]);
                        foods.setFoodCalory(Integer.toString(cals[i]));
                        foods.setFoodUnit1(unit[i]);
                        foods.setFoodHot1(calorie[i]+"千卡");
                        lunchData.add(foods);
                    }
                    i++;
                }
            }

            Food others=new Food();
            others.setFoodId(id[14]);
            others.setFoodName(names[14]);
            others.setFoodImage(imgids[14]);
            others.setFoodCalory(Integer.toString(cals[14]));
            others.setFoodUnit1(unit[14]);
            others.setFoodHot1(calorie[14]+"千卡");
            lunchData.add(others);
        }
        return lunchData;
    }

    public void setLunchData(List<Food> lunchData) {
        this.lunchData = lunchData;
    }

    /**
     * Same merge as breakfast, using the dinner Realm file and dinner arrays, with position 14 as
     * the fixed last entry.
     */
    public List<Food> getDinnerData() {
        if (dinnerData==null){
            dinnerData=new ArrayList<>();
            Set<String> dbID=new HashSet<>();
            RealmConfiguration configuration=new RealmConfiguration.Builder().name(String.format("food_%s.realm","晚餐")).build();
            try(Realm realm=Realm.getInstance(configuration)){
                RealmResults<Food> dbList=realm.where(Food.class).sort("eatTime", Sort.DESCENDING).limit(14).findAll();
                for (Food localFood:dbList){
                    Food foodCopy=new Food();
                    foodCopy.setFoodId(localFood.getFoodId());
                    foodCopy.setFoodName(localFood.getFoodName());
                    foodCopy.setFoodImage(localFood.getFoodImage());
                    foodCopy.setFoodCalory(localFood.getFoodCalory());
                    foodCopy.setFoodUnit1(localFood.getFoodUnit1());
                    foodCopy.setFoodHot1(localFood.getFoodHot1());
                    dinnerData.add(foodCopy);
                    dbID.add(foodCopy.getFoodId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            String[] id=getApplication().getResources().getStringArray(R.array.dinner_id);
            String[] names=getApplication().getResources().getStringArray(R.array.dinner_names);
            String[] imgids=getApplication().getResources().getStringArray(R.array.dinner_icons);
            int[] cals=getApplication().getResources().getIntArray(R.array.dinnerfood_calorie);
            String[] unit=getApplication().getResources().getStringArray(R.array.dinner_unit);
            int[] calorie=getApplication().getResources().getIntArray(R.array.dinner_unit_calorie);
            int i=0;
            if (dinnerData.size()<14){
                while (dinnerData.size()<14){
                    if (!dbID.contains(id[i])){
                        Food foods=new Food();
                        foods.setFoodId(id[i]);
                        foods.setFoodName(names[i]);
                        foods.setFoodImage(imgids[i]);
                        foods.setFoodCalory(Integer.toString(cals[i]));
                        foods.setFoodUnit1(unit[i]);
                        foods.setFoodHot1(calorie[i]+"千卡");
                        dinnerData.add(foods);
                    }
                    i++;
                }
            }

            Food others=new Food();
            others.setFoodId(id[14]);
            others.setFoodName(names[14]);
            others.setFoodImage(imgids[14]);
            others.setFoodCalory(Integer.toString(cals[14]));
            others.setFoodUnit1(unit[14]);
            others.setFoodHot1(calorie[14]+"千卡");
            dinnerData.add(others);
        }
        return dinnerData;
    }

    public void setDinnerData(List<Food> dinnerData) {
        this.dinnerData = dinnerData;
    }

    /**
     * Same merge as breakfast, using the snack Realm file; note that the unit arrays use the
     * snack_ prefix while the others use snacks_.
     */
    public List<Food> getSnackData() {
        if (snackData==null){
            snackData=new ArrayList<>();
            Set<String> dbID=new HashSet<>();
            RealmConfiguration configuration=new RealmConfiguration.Builder().name(String.format("food_%s.realm","加餐")).build();
            try(Realm realm=Realm.getInstance(configuration)){
                RealmResults<Food> dbList=realm.where(Food.class).sort("eatTime", Sort.DESCENDING).limit(14).findAll();
                for (Food localFood:dbList){
                    Food foodCopy=new Food();
                    foodCopy.setFoodId(localFood.getFoodId());
                    foodCopy.setFoodName(localFood.getFoodName());
                    foodCopy.setFoodImage(localFood.getFoodImage());
                    foodCopy.setFoodCalory(localFood.getFoodCalory());
                    foodCopy.setFoodUnit1(localFood.getFoodUnit1());
                    foodCopy.setFoodHot1(localFood.getFoodHot1());
                    snackData.add(foodCopy);
                    dbID.add(foodCopy.getFoodId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            String[] id=getApplication().getResources().getStringArray(R.array.snacks_id);
            String[] names=getApplication().getResources().getStringArray(R.array.snacks_names);
            String[] imgids=getApplication().getResources().getStringArray(R.array.snacks_icons);
            int[] cals=getApplication().getResources().getIntArray(R.array.snacks_calorie);
            String[] unit=getApplication().getResources().getStringArray(R.array.snack_unit);
            int[] calorie=getApplication().getResources().getIntArray(R.array.snack_unit_calorie);
            int i=0;
            if (snackData.size()<14){
                while (snackData.size()<14){
                    if (!dbID.contains(id[i])){
                        Food foods=new Food();
                        foods.setFoodId(id[i]);
                        foods.setFoodName(names[i]);
                        foods.setFoodImage(imgids[i]);
                        foods.setFoodCalory(Integer.toString(cals[i]));
                        foods.setFoodUnit1(unit[i]);
                        foods.setFoodHot1(calorie[i]+"千卡");
                        snackData.add(foods);
                    }
                    i++;
                }
            }

            Food others=new Food();
            others.setFoodId(id[14]);
            others.setFoodName(names[14]);
            others.setFoodImage(imgids[14]);
            others.setFoodCalory(Integer.toString(cals[14]));
            others.setFoodUnit1(unit[14]);
            others.setFoodHot1(calorie[14]+"千卡");
            snackData.add(others);
        }
        return snackData;
    }

    public void setSnackData(List<Food> snackData) {
        this.snackData = snackData;
    }

    /**
     * Builds the sport list with the same 14-plus-one shape, reading Food rows from the
     * sport-labelled Realm file; resource defaults set only id, name, icon and calorie, so their
     * unit fields stay unset while stored rows keep theirs.
     */
    public List<Food> getSportData() {
        if (sportData==null){
            sportData=new ArrayList<>();
            Set<String> dbID=new HashSet<>();
            RealmConfiguration configuration=new RealmConfiguration.Builder().name(String.format("food_%s.realm","运动")).build();
            try(Realm realm=Realm.getInstance(configuration)){
                RealmResults<Food> dbList=realm.where(Food.class).sort("eatTime", Sort.DESCENDING).limit(14).findAll();
                for (Food localFood:dbList){
                    Food foodCopy=new Food();
                    foodCopy.setFoodId(localFood.getFoodId());
                    foodCopy.setFoodName(localFood.getFoodName());
                    foodCopy.setFoodImage(localFood.getFoodImage());
                    foodCopy.setFoodCalory(localFood.getFoodCalory());
                    foodCopy.setFoodUnit1(localFood.getFoodUnit1());
                    foodCopy.setFoodHot1(localFood.getFoodHot1());
                    sportData.add(foodCopy);
                    dbID.add(foodCopy.getFoodId());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            String[] id=getApplication().getResources().getStringArray(R.array.sport_id);
            String[] names=getApplication().getResources().getStringArray(R.array.sport_name);
            String[] imgids=getApplication().getResources().getStringArray(R.array.sport_icons);
            // Sport calories are read as a string array and stored as they are, with no integer
            // conversion.
            String[] cals=getApplication().getResources().getStringArray(R.array.sport_calorie);
            int i=0;
            if (sportData.size()<14){
                while (sportData.size()<14){
                    if (!dbID.contains(id[i])){
                        Food foods=new Food();
                        foods.setFoodId(id[i]);
                        foods.setFoodName(names[i]);
                        foods.setFoodImage(imgids[i]);
                        foods.setFoodCalory(cals[i]);
                        sportData.add(foods);
                    }
                    i++;
                }
            }

            Food others=new Food();
            others.setFoodId(id[14]);
            others.setFoodName(names[14]);
            others.setFoodImage(imgids[14]);
            others.setFoodCalory(cals[14]);
            sportData.add(others);
        }

        return sportData;
    }

    public void setSportData(List<Food> sportData) {
        this.sportData = sportData;
    }

    public MutableLiveData<List<MyMessage>> getCurrentMessageList() {
        if (currentMessageList==null){
            // Starts with an empty list so an observer's first callback never receives null.
            currentMessageList=new MutableLiveData<>(new ArrayList<>());
        }
        return currentMessageList;
    }

    public void setCurrentMessageList(List<MyMessage> currentMessageList) {
        if (this.currentMessageList==null){
            // On the setter-first path the LiveData is seeded with an empty list before the post,
            // so an observer attached before delivery sees an empty list first.
            this.currentMessageList=new MutableLiveData<>(new ArrayList<>());
        }
        this.currentMessageList.postValue(currentMessageList);
    }

    public MutableLiveData<Bundle> getResponse() {
        if (response==null){
            // No initial value, so observers only react to Bundles posted through setResponse.
            response=new MutableLiveData<Bundle>();
        }
        return response;
    }

    public void setResponse(Bundle response) {
        if (this.response==null){
            this.response=new MutableLiveData<Bundle>();
        }
        this.response.postValue(response);
    }

    public MutableLiveData<List<FoodMessage>> getCurrentFoodMessageList() {
        if (currentFoodMessageList==null){
            // Same lazy empty-list start as the chat transcript, for the food-chat messages.
            currentFoodMessageList=new MutableLiveData<>(new ArrayList<>());
        }
        return currentFoodMessageList;
    }

    public void setCurrentFoodMessageList(List<FoodMessage> currentFoodMessageList) {
        if (this.currentFoodMessageList==null){
            this.currentFoodMessageList=new MutableLiveData<>(new ArrayList<>());
        }
        this.currentFoodMessageList.postValue(currentFoodMessageList);
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Built once with id "0" from the user's getIdolUserNickname and getUserImage; if the user is
     * still null at the first call, the placeholder name and empty image stay until setChatUser,
     * because a later setUser does not rebuild it.
     */
    public DefaultUser getChatUser() {
        if (chatUser==null){
            if (this.user!=null){
                chatUser=new DefaultUser("0",
                        user.getIdolUserNickname(),user.getUserImage());
            }else {
                chatUser=new DefaultUser("0","chatUser","");
            }

        }
        return chatUser;
    }

    public void setChatUser(DefaultUser chatUser) {
        this.chatUser = chatUser;
    }

    /**
     * Built once with id "1" from the user's idol nickname and idol image, with the same rule: a
     * placeholder created before setUser is kept until setChatIdol.
     */
    public DefaultUser getChatIdol() {
        if (chatIdol==null){
            if (this.user!=null){
                chatIdol=new DefaultUser("1",
                        user.getUserIdolNickname(),user.getUserIdolImage());
            }else {
                this.chatIdol=new DefaultUser("1","idolUser","");
            }

        }
        return chatIdol;
    }

    public void setChatIdol(DefaultUser chatIdol) {
        this.chatIdol = chatIdol;
    }

    /**
     * Returns null until setIsFirstRun has been called.
     */
    public Boolean getIsFirstRun() {
        return isFirstRun;
    }

    public void setIsFirstRun(Boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    /**
     * Unlike the other lists there is no lazy default, so this returns null until set.
     */
    public List<String> getFirstRunCorpusList() {
        return firstRunCorpusList;
    }

    public void setFirstRunCorpusList(List<String> firstRunCorpusList) {
        this.firstRunCorpusList = firstRunCorpusList;
    }

    public MutableLiveData<List<UserFoodHistory>> getUserFoodHistoryList() {
        if (userFoodHistoryList==null){
            // Created without a value; observers are called only after a history list has been
            // posted.
            userFoodHistoryList=new MutableLiveData<>();
        }
        return userFoodHistoryList;
    }

    /**
     * Posting off the main thread is allowed; the new list becomes visible to getValue only after
     * delivery on the main thread.
     */
    public void setUserFoodHistoryList(List<UserFoodHistory> userFoodHistoryList) {
        if (this.userFoodHistoryList==null){
            this.userFoodHistoryList=new MutableLiveData<>();
        }
        this.userFoodHistoryList.postValue(userFoodHistoryList);
    }

    public MutableLiveData<List<UserSportHistory>> getUserSportHistoryList() {
        if (userSportHistoryList==null){
            userSportHistoryList=new MutableLiveData<>();
        }
        return userSportHistoryList;
    }

    public void setUserSportHistoryList(List<UserSportHistory> userSportHistoryList) {
        if (this.userSportHistoryList==null){
            this.userSportHistoryList=new MutableLiveData<>();
        }
        this.userSportHistoryList.postValue(userSportHistoryList);
    }

    /**
     * Weight history follows the same pattern: no initial value, replaced whole by each post.
     */
    public MutableLiveData<List<UserWeightHistory>> getUserWeightHistory() {
        if (userWeightHistory==null){
            userWeightHistory=new MutableLiveData<>();
        }
        return userWeightHistory;
    }

    public void setUserWeightHistory(List<UserWeightHistory> userWeightHistory) {
        if (this.userWeightHistory==null){
            this.userWeightHistory=new MutableLiveData<>();
        }
        this.userWeightHistory.postValue(userWeightHistory);
    }

    /**
     * Created empty on demand; if the setter stores null, the next call replaces it with a new
     * empty list.
     */
    public List<MyMessage> getLastMessageList() {
        if (lastMessageList==null){
            lastMessageList=new ArrayList<>();
        }
        return lastMessageList;
    }

    public void setLastMessageList(List<MyMessage> lastMessageList) {
        this.lastMessageList = lastMessageList;
    }

    /**
     * Same on-demand empty list as getLastMessageList, for food messages.
     */
    public List<FoodMessage> getLastFoodMessageList() {
        if (lastFoodMessageList==null){
            lastFoodMessageList=new ArrayList<>();
        }
        return lastFoodMessageList;
    }

    public void setLastFoodMessageList(List<FoodMessage> lastFoodMessageList) {
        this.lastFoodMessageList = lastFoodMessageList;
    }

    public Date getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(Date lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    /**
     * Built once from six parallel resource arrays; the length of the name array drives the loop,
     * so the other arrays must be at least as long. There is no Realm read and no extra fixed
     * entry here.
     */
    public List<Food> getPopularFoodData() {
        if (popularFoodData==null){
            popularFoodData=new ArrayList<>();
            String[] foodId=getApplication().getResources().getStringArray(R.array.popular_food_id);
            String[] foodNames=getApplication().getResources().getStringArray(R.array.popular_food_name);
            String[] foodImageIds=getApplication().getResources().getStringArray(R.array.popular_food_icon);
            int[] foodCals=getApplication().getResources().getIntArray(R.array.popular_food_cal);
            String[] foodUnit=getApplication().getResources().getStringArray(R.array.popular_food_unit);
            int[] foodHots=getApplication().getResources().getIntArray(R.array.popular_food_unit_calorie);
            for (int i=0;i<foodNames.length;i++){
                Food foods=new Food();
                foods.setFoodId(foodId[i]);
                foods.setFoodName(foodNames[i]);
                foods.setFoodImage(foodImageIds[i]);
                foods.setFoodCalory(Integer.toString(foodCals[i]));
                foods.setFoodUnit1(foodUnit[i]);
                foods.setFoodHot1(foodHots[i]+"千卡");
                popularFoodData.add(foods);
            }
        }
        return popularFoodData;
    }

    public void setPopularFoodData(List<Food> popularFoodData) {
        this.popularFoodData = popularFoodData;
    }

    /**
     * Built once from four parallel arrays sized by the name array; the MET value is stored as the
     * string read from resources.
     */
    public List<Sport> getPopularSportData() {
        if (popularSportData==null){
            popularSportData=new ArrayList<>();
            String[] sportId=getApplication().getResources().getStringArray(R.array.popular_sport_id);
            String[] sportNames=getApplication().getResources().getStringArray(R.array.popular_sport_name);
            String[] sportImageIds=getApplication().getResources().getStringArray(R.array.popular_sport_icon);
            String[] sportMets=getApplication().getResources().getStringArray(R.array.popular_sport_met);
            for (int i=0;i<sportNames.length;i++){
                Sport sport=new Sport();
                sport.setSportId(sportId[i]);
                sport.setSportName(sportNames[i]);
                sport.setSportImage(sportImageIds[i]);
                sport.setSportMet(sportMets[i]);
                popularSportData.add(sport);
            }
        }
        return popularSportData;
    }

    public void setPopularSportData(List<Sport> popularSportData) {
        this.popularSportData = popularSportData;
    }

    /**
     * The first call reads the stored notifications for the current user through NotificationUtils
     * and caches them, so a user set later does not cause a reload; if setNotificationList runs
     * first, that read never happens.
     */
    public MutableLiveData<List<Notification>> getNotificationList() {
        if (notificationList==null){
            notificationList=new MutableLiveData<>(NotificationUtils.readNotificationList(getApplication(),getUser()));
        }
        return notificationList;
    }

    public void setNotificationList(List<Notification> notificationList) {
        if (this.notificationList==null){
            // Created with no value here, so until the post is delivered getValue returns null
            // instead of stored notifications.
            this.notificationList=new MutableLiveData<>();
        }
        this.notificationList.postValue(notificationList);
    }

    /**
     * Created empty on demand and shared by reference with every caller.
     */
    public List<String> getLastInput() {
        if (lastInput==null){
            lastInput=new ArrayList<>();
        }
        return lastInput;
    }

    public void setLastInput(List<String> lastInput) {
        this.lastInput = lastInput;
    }

    /**
     * Starts as an empty list so observers receive a non-null list; the setter seeds the same
     * empty list before posting.
     */
    public MutableLiveData<ArrayList<Integer>> getLastFoodArray() {
        if (lastFoodArray==null){
            lastFoodArray=new MutableLiveData<>(new ArrayList<>());
        }
        return lastFoodArray;
    }

    public void setLastFoodArray(ArrayList<Integer> lastFoodArray) {
        if (this.lastFoodArray==null){
            this.lastFoodArray=new MutableLiveData<>(new ArrayList<>());
        }
        this.lastFoodArray.postValue(lastFoodArray);
    }

    /**
     * Plain lists created empty on demand; nothing in this class keeps their lengths in step with
     * each other or with lastFoodArray.
     */
    public ArrayList<String> getLastFoodNumber() {
        if (lastFoodNumber==null){
            lastFoodNumber=new ArrayList<>();
        }
        return lastFoodNumber;
    }

    public void setLastFoodNumber(ArrayList<String> lastFoodNumber) {
        this.lastFoodNumber = lastFoodNumber;
    }

    public ArrayList<Double> getLastFoodCalory() {
        if (lastFoodCalory==null){
            lastFoodCalory=new ArrayList<>();
        }
        return lastFoodCalory;
    }

    public void setLastFoodCalory(ArrayList<Double> lastFoodCalory) {
        this.lastFoodCalory = lastFoodCalory;
    }

    /**
     * Created empty on demand; the setter may store null, which the next read replaces with a new
     * empty list.
     */
    public List<MyMessage> getLastFood() {
        if (lastFood==null){
            lastFood=new ArrayList<>();
        }
        return lastFood;
    }

    public void setLastFood(List<MyMessage> lastFood) {
        this.lastFood = lastFood;
    }

    /**
     * Starts at 0.0; each setTotalCalFood posts a replacement total rather than adding to the
     * current one.
     */
    public MutableLiveData<Double> getTotalCalFood() {
        if (totalCalFood==null){
            totalCalFood=new MutableLiveData<>(0.0);
        }
        return totalCalFood;
    }

    public void setTotalCalFood(Double totalCalFood) {
        if (this.totalCalFood==null){
            this.totalCalFood=new MutableLiveData<>(0.0);
        }
        this.totalCalFood.postValue(totalCalFood);
    }

    public MutableLiveData<Double> getTotalCalSport() {
        if (totalCalSport==null){
            totalCalSport=new MutableLiveData<>(0.0);
        }
        return totalCalSport;
    }

    /**
     * On the setter-first path the LiveData is seeded with 0.0 before the post, so an early
     * observer sees 0.0 and then the posted total.
     */
    public void setTotalCalSport(Double totalCalSport) {
        if (this.totalCalSport==null){
            this.totalCalSport=new MutableLiveData<>(0.0);
        }
        this.totalCalSport.postValue(totalCalSport);
    }

    /**
     * Never returns null: a null value, including one stored by the setter, becomes an empty
     * string that is kept for later calls.
     */
    public String getLastFoodMeal() {
        if (lastFoodMeal==null){
            lastFoodMeal="";
        }
        return lastFoodMeal;
    }

    public void setLastFoodMeal(String lastFoodMeal) {
        this.lastFoodMeal = lastFoodMeal;
    }
}
