/*
 * Collects a user's first-time setup answers across several pages (star, names, height, weight,
 * fitness frequency, goal, sex, age), plus the current page and whether its next button is
 * enabled. Each answer lives in a lazily created MutableLiveData that the getter and setter share,
 * so an observer obtained from a getter sees every later post. Token, uid, image URL, upload flag,
 * selected idol and word list are plain fields. The popular idol list is built from string array
 * resources on first request.
 */
package com.bs.health.viewModel;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.MutableLiveData;

import com.bs.health.R;
import com.bs.health.baoShouApi.RequestURL;
import com.bs.health.model.Idol;
import com.bs.health.model.User;

import java.util.ArrayList;
import java.util.List;

public class FirstConfigViewModel extends BaseNetworkViewModel implements Observable {

	//记录选择的明星的id
	private MutableLiveData<String> star;

	//记录非热门明星的名字
	private MutableLiveData<String> itsName;

	//记录本人姓名
	private MutableLiveData<String> myName;

	//记录本人身高信息
	private MutableLiveData<Float> myHeight;

	//记录本人体重信息
	private MutableLiveData<Float> myWeight;

	//记录本人运动频率
	private MutableLiveData<String> myFitFrequency;

	//记录本人的目标
	private MutableLiveData<String> myGoal;

	//记录当前页面
	private MutableLiveData<Integer> currentPage;

	//记录本人的性别
	private MutableLiveData<String> mySex;

	//记录本人的年龄
	private MutableLiveData<Integer> myAge;

	//记录当前页面是否可以前进至下一页
	private MutableLiveData<Boolean> currentNextClickable;

	//记录该用户对应的token
	private String token;

	//记录该用户的id
	private int uid;

	//记录该用户的最终用户对象
	private MutableLiveData<User> resultUser;

	//记录需要上传的图片的url
	private String idolImage;

	//记录是否需要将数据上传至服务器
	private boolean userUpload;

	//记录当前选择的热门偶像
	private Idol selectedIdol;

	//记录热门偶像
	private List<Idol> popularIdol;

	//记录分词的结果
	private List<String> resultCorpus;

	public FirstConfigViewModel(Application application) {
		super(application);
	}

	/**
	 * Holds the data-binding listeners added through the Observable methods; each notification
	 * goes to every registered callback.
	 */
	private PropertyChangeRegistry callbacks = new PropertyChangeRegistry();

	@Override
	public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Field id 0 tells data binding that all properties changed, so bound views re-read every
	 * value.
	 */
	void notifyChange() {
		callbacks.notifyCallbacks(this, 0, null);
	}

	void notifyPropertyChanged(int fieldId) {
		callbacks.notifyCallbacks(this, fieldId, null);
	}

	public MutableLiveData<String> getStar() {
		if (star == null) {
			star = new MutableLiveData<>();
		}
		return this.star;
	}

	/**
	 * Creates the holder if no getter has done so yet, then posts; the value reaches observers on
	 * the main thread later, so getValue right after this call can still return the previous star.
	 */
	public void setStar(String star) {
		if (this.star == null) {
			this.star = new MutableLiveData<>();
		}
		this.star.postValue(star);
	}

	public MutableLiveData<String> getItsName() {
		if (itsName == null) {
			itsName = new MutableLiveData<>();
		}
		return this.itsName;
	}

	public void setItsName(String itsName) {
		if (this.itsName == null) {
			this.itsName = new MutableLiveData<>();
		}
		this.itsName.postValue(itsName);
	}

	public MutableLiveData<String> getMyName() {
		if (myName == null) {
			myName = new MutableLiveData<>();
		}
		return this.myName;
	}

	public void setMyName(String myName) {
		if (this.myName == null) {
			this.myName = new MutableLiveData<>();
		}
		this.myName.postValue(myName);
	}

	/**
	 * Starts at 170.0 whether the getter or the setter creates it, so a picker bound before any
	 * input shows 170.
	 */
	public MutableLiveData<Float> getMyHeight() {
		if (myHeight == null)
			myHeight = new MutableLiveData<>(170.0F);
		return myHeight;
	}

	public void setMyHeight(float myHeight) {
		if (this.myHeight == null) {
			this.myHeight = new MutableLiveData<>(170.0F);
		}
		this.myHeight.postValue(myHeight);
	}

	/**
	 * Starts at 50.0 when the getter creates the holder; a holder first created by setMyWeight
	 * starts with no value.
	 */
	public MutableLiveData<Float> getMyWeight() {
		if (myWeight == null) {
			myWeight = new MutableLiveData<>(50.0F);
		}
		return this.myWeight;
	}

	public void setMyWeight(float myWeight) {
		if (this.myWeight == null) {
			this.myWeight = new MutableLiveData<>();
		}
		this.myWeight.postValue(myWeight);
	}

	public MutableLiveData<String> getMyFitFrequency() {
		if (myFitFrequency == null) {
			myFitFrequency = new MutableLiveData<>();
		}
		return this.myFitFrequency;
	}

	/**
	 * When this setter creates the holder it starts as "0" until the posted value is dispatched; a
	 * holder created by the getter starts empty.
	 */
	public void setMyFitFrequency(String myFitFrequency) {
		if (this.myFitFrequency == null) {
			this.myFitFrequency = new MutableLiveData<>("0");
		}
		this.myFitFrequency.postValue(myFitFrequency);
	}

	public MutableLiveData<String> getMyGoal() {
		if (myGoal == null) {
			myGoal = new MutableLiveData<>();
		}
		return this.myGoal;
	}

	public void setMyGoal(String myGoal) {
		if (this.myGoal == null) {
			this.myGoal = new MutableLiveData<>("keep_fit");
		}
		this.myGoal.postValue(myGoal);
	}

	/**
	 * The page index starts at 0 on first access.
	 */
	public MutableLiveData<Integer> getCurrentPage() {
		if (currentPage == null) {
			currentPage = new MutableLiveData<>(0);
		}
		return this.currentPage;
	}

	/**
	 * Posts straight to the existing holder, so getCurrentPage must have been called once before
	 * this.
	 */
	public void setCurrentPage(Integer currentPage) {
		this.currentPage.postValue(currentPage);
	}

	/**
	 * Drawable resource ids for the selected and unselected page dots, exposed as getters so
	 * layouts can bind them.
	 */
	public Integer getPageIndicator_selected() {
		return R.drawable.ic_rectangle_copy_4;
	}

	public Integer getPageIndicator_none() {
		return R.drawable.ic_rectangle_copy_5;
	}

	public MutableLiveData<String> getMySex() {
		if (mySex == null) {
			mySex = new MutableLiveData<>();
		}
		return this.mySex;
	}

	public void setMySex(String mySex) {
		if (this.mySex == null) {
			this.mySex = new MutableLiveData<>();
		}
		this.mySex.postValue(mySex);
	}

	/**
	 * Age defaults to 20 when the getter creates it; the setter creates an empty holder.
	 */
	public MutableLiveData<Integer> getMyAge() {
		if (myAge == null) {
			myAge = new MutableLiveData<>(20);
		}
		return this.myAge;
	}

	public void setMyAge(Integer myAge) {
		if (this.myAge == null) {
			this.myAge = new MutableLiveData<>();
		}
		this.myAge.postValue(myAge);
	}

	/**
	 * Starts false, so the next button stays disabled until a page posts true.
	 */
	public MutableLiveData<Boolean> getCurrentNextClickable() {
		if (currentNextClickable == null) {
			currentNextClickable = new MutableLiveData<>(false);
		}
		return this.currentNextClickable;
	}

	public void setCurrentNextClickable(Boolean currentNextClickable) {
		if (this.currentNextClickable == null) {
			this.currentNextClickable = new MutableLiveData<>(false);
		}
		this.currentNextClickable.postValue(currentNextClickable);
	}

	public String getIdolImage() {
		return idolImage;
	}

	public void setIdolImage(String idolImage) {
		this.idolImage = idolImage;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Rebuilds the list whenever it is null or empty, so after setPopularIdol with an empty list
	 * the next call builds it again; otherwise the cached list is returned as is.
	 */
	public List<Idol> getPopularIdol() {
		if (popularIdol == null || popularIdol.isEmpty()) {
			this.popularIdol = new ArrayList<>();
			// The three arrays are read in parallel by index: entry i of ids, names and images
			// forms one idol, and ids and images need at least as many entries as names.
			String[] ids = getApplication().getResources().getStringArray(R.array.popular_artist_id);
			String[] names = getApplication().getResources().getStringArray(R.array.popular_artist_name);
			String[] images = getApplication().getResources().getStringArray(R.array.popular_artist_pic);
			for (int i = 0; i < names.length; i++) {
				Idol idol = new Idol();
				// Each id string must parse as an int, or NumberFormatException is thrown.
				idol.setIdolId(Integer.parseInt(ids[i]));
				idol.setIdolName(names[i]);
				// the pictures are the backend's, named in res under http://localhost
				idol.setIdolImage(images[i].replace("http://localhost", RequestURL.requestURL));
				this.popularIdol.add(idol);
			}
		}
		return popularIdol;
	}

	public void setPopularIdol(List<Idol> popularIdol) {
		this.popularIdol = popularIdol;
	}

	public Idol getSelectedIdol() {
		return selectedIdol;
	}

	public void setSelectedIdol(Idol selectedIdol) {
		this.selectedIdol = selectedIdol;
	}

	public boolean isUserUpload() {
		return userUpload;
	}

	public void setUserUpload(boolean userUpload) {
		this.userUpload = userUpload;
	}

	/**
	 * There is no setter; callers post the finished User through the returned holder.
	 */
	public MutableLiveData<User> getResultUser() {
		if (resultUser == null) {
			resultUser = new MutableLiveData<>();
		}
		return resultUser;
	}

	public List<String> getResultCorpus() {
		return resultCorpus;
	}

	public void setResultCorpus(List<String> resultCorpus) {
		this.resultCorpus = resultCorpus;
	}
}
