/*
 * Builds the home screen: a looping banner carousel, five category tiles and a city label. init
 * runs once, when the view is first inflated. It binds the views, attaches the pager adapter and
 * sends one request whose reply reaches handler. handler fills img_urls and xinwen_datas, calls
 * setView to build the carousel pages and dots and start the auto-advance thread, then fills the
 * tiles and datas_head_id. The thread and onPageSelected share position through handler2, onClick
 * reads datas_head_id, and onDestroy clears flag to end the thread.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellenex.tiaoliaojie.R;

import com.sellenex.activity.ChangeCityActivity;
import com.sellenex.activity.ClassifyNextActivity;
import com.sellenex.activity.DetailActivity;
import com.sellenex.control.Futil;
import com.sellenex.listener.TouchTurnSmall;
import com.alnera.httptools.LoadNetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *首页页面
 *
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class HomePageFragment extends Fragment implements View.OnClickListener{
	private ViewPager poster;//海报
	private PagerAdapter pagerAdapter;
	private View view;
	private List<ImageView> viewList;
	// Pages of the carousel. For n banners it holds n + 2 views: a copy of the last banner, the n
	// banners, then a copy of the first, so swiping past either end can jump back to the matching
	// real page.
	private  ArrayList<LoadNetImageView> imgs=new ArrayList<LoadNetImageView>();
	private LoadNetImageView homepage1,homepage2,homepage3,homepage4,homepage5;
	private Context context;
	private RadioGroup radiobtnContainer;//小圆点径布局
	private ArrayList<RadioButton> radioBtns;//小圆点的集合
	private boolean toNext = false;
	private RelativeLayout relative_homepage1,relative_homepage2,relative_homepage3,
	relative_homepage4,relative_homepage5;
	private Intent intent;
	private View.OnTouchListener touchSmall=new TouchTurnSmall();
	private TextView homepage_fragment1,homepage_fragment2,homepage_fragment3,
	homepage_fragment4,homepage_fragment5,change_city;//类别名称
	private TextView homepage_fragment11,homepage_fragment21,homepage_fragment31,
	homepage_fragment41,homepage_fragment51;//类别详情
	private ArrayList<String>img_urls=new ArrayList<String>();
	// One map per banner, in the same order as img_urls because both are appended in the same
	// loop; a banner page's click reads its entry by that shared index.
	private ArrayList<Map<String, String>> xinwen_datas=new ArrayList<Map<String,String>>();
	// Holds the id and title of each category in reply order. It is null until the reply is
	// parsed, which onClick checks before using it.
	private List<Map<String, String>> datas_head_id;
	private Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Advances one page. With n = 3, position 3 becomes 4, the copy of the first banner,
			// and onPageSelected then moves to page 1 without animation.
			poster.setCurrentItem(++position);
		};
	};
	
	// Index into imgs of the page last selected; pages 1 to n are the real banners.
	private int position;
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==-11) {
				JSONObject object=(JSONObject)msg.obj;
					try {
						// A missing key throws JSONException, which ends parsing at that point.
						// Entries already added stay in the lists, and index_model is not read at
						// all if return_data fails.
						JSONArray array=object.getJSONArray("return_data");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String>map=new HashMap<String, String>();
							String title=array.getJSONObject(i).getString("title");
							String img=array.getJSONObject(i).getString("img");
							String url=array.getJSONObject(i).getString("url");
							map.put("title", title);
							map.put("img", img);
							map.put("url", url);
							xinwen_datas.add(map);
							img_urls.add(img);
						}
						// setView needs img_urls filled, so it runs after the banner loop and
						// before the category data is read; with no banners there is no carousel.
						if (img_urls.size()>0) {
							setView();
						}
						// datas_head_id is replaced, not appended to, each time a reply is parsed.
						JSONArray array2=object.getJSONArray("index_model");
						datas_head_id = new ArrayList<Map<String,String>>();
						for (int i = 0; i < array2.length(); i++) {
							Map<String, String>map=new HashMap<String, String>();
							map.put("id", array2.getJSONObject(i).getString("head_id"));
							map.put("title", array2.getJSONObject(i).getString("title"));
							datas_head_id.add(map);
							// Only the first five categories fill a tile; later ones are kept in
							// datas_head_id but have no tile to open them.
							if (i==0) {
								homepage1.setImageUrl(context,array2.getJSONObject(i).getString("img"));
								homepage_fragment1.setText(array2.getJSONObject(i).getString("title"));
								homepage_fragment11.setText(array2.getJSONObject(i).getString("info"));
							}else if (i==1) {
								homepage2.setImageUrl(context,array2.getJSONObject(i).getString("img"));
								homepage_fragment2.setText(array2.getJSONObject(i).getString("title"));
								homepage_fragment21.setText(array2.getJSONObject(i).getString("info"));
							}else if (i==2) {
								homepage3.setImageUrl(context,array2.getJSONObject(i).getString("img"));
								homepage_fragment3.setText(array2.getJSONObject(i).getString("title"));
								homepage_fragment31.setText(array2.getJSONObject(i).getString("info"));
							}else if (i==3) {
								homepage4.setImageUrl(context,array2.getJSONObject(i).getString("img"));
								homepage_fragment4.setText(array2.getJSONObject(i).getString("title"));
								homepage_fragment41.setText(array2.getJSONObject(i).getString("info"));
							}else if (i==4) {
								homepage5.setImageUrl(context,array2.getJSONObject(i).getString("img"));
								homepage_fragment5.setText(array2.getJSONObject(i).getString("title"));
								homepage_fragment51.setText(array2.getJSONObject(i).getString("info"));
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		};
	};
	private Thread thread;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and set up once per fragment instance and reused when the
		// fragment's view is recreated, so init, and with it the request, runs only once.
		if (view==null) {
			view=LayoutInflater.from(getActivity()).inflate(R.layout.homepage_fragment,null);
				init();
				setListener();
		}
		// A reused view may still be attached to the previous container. A view can have only one
		// parent, so it must be detached before it is returned for attaching again.
		ViewGroup parent=(ViewGroup)view.getParent();
		if (parent!=null) {
			parent.removeView(view);
		}
		return view;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a city picked in ChangeCityActivity shows on return. A null or
		// empty value leaves the label as it was, and two spaces are appended to the name.
		if (Futil.getValue(context, "city", 2)!=null && 
				!Futil.getValue(context, "city", 2).toString().equals("")) {
			change_city.setText(Futil.getValue(context, "city", 2).toString()+"  ");
		}
		
	}



	private void setListener() {
		change_city.setOnClickListener(this);
		relative_homepage1.setOnClickListener(this);
		relative_homepage2.setOnClickListener(this);
		relative_homepage3.setOnClickListener(this);
		relative_homepage4.setOnClickListener(this);
		relative_homepage5.setOnClickListener(this);
		// One TouchTurnSmall instance serves all five tiles.
		relative_homepage1.setOnTouchListener(touchSmall);
		relative_homepage2.setOnTouchListener(touchSmall);
		relative_homepage3.setOnTouchListener(touchSmall);
		relative_homepage4.setOnTouchListener(touchSmall);
		relative_homepage5.setOnTouchListener(touchSmall);
	}
	private void init() {
		// The hosting activity, captured once; image loading, the carousel pages and every
		// launched Intent use it later.
		context=getActivity();
		HashMap<String, String>map=new HashMap<String, String>();
		radioBtns=new ArrayList<RadioButton>();
		change_city=(TextView)view.findViewById(R.id.change_city);
		poster=(ViewPager)view.findViewById(R.id.poster);
		homepage1=(LoadNetImageView)view.findViewById(R.id.homepage1);
		homepage2=(LoadNetImageView)view.findViewById(R.id.homepage2);
		homepage3=(LoadNetImageView)view.findViewById(R.id.homepage3);
		homepage4=(LoadNetImageView)view.findViewById(R.id.homepage4);
		homepage5=(LoadNetImageView)view.findViewById(R.id.homepage5);
		
		homepage_fragment1=(TextView)view.findViewById(R.id.homepage_fragment1);
		homepage_fragment2=(TextView)view.findViewById(R.id.homepage_fragment2);
		homepage_fragment3=(TextView)view.findViewById(R.id.homepage_fragment3);
		homepage_fragment4=(TextView)view.findViewById(R.id.homepage_fragment4);
		homepage_fragment5=(TextView)view.findViewById(R.id.homepage_fragment5);
		
		relative_homepage1=(RelativeLayout)view.findViewById(R.id.relative_homepage1);
		relative_homepage2=(RelativeLayout)view.findViewById(R.id.relative_homepage2);
		relative_homepage3=(RelativeLayout)view.findViewById(R.id.relative_homepage3);
		relative_homepage4=(RelativeLayout)view.findViewById(R.id.relative_homepage4);
		relative_homepage5=(RelativeLayout)view.findViewById(R.id.relative_homepage5);
		
		homepage_fragment11=(TextView)view.findViewById(R.id.homepage_fragment11);
		homepage_fragment21=(TextView)view.findViewById(R.id.homepage_fragment21);
		homepage_fragment31=(TextView)view.findViewById(R.id.homepage_fragment31);
		homepage_fragment41=(TextView)view.findViewById(R.id.homepage_fragment41);
		homepage_fragment51=(TextView)view.findViewById(R.id.homepage_fragment51);
		
		radiobtnContainer=(RadioGroup)view.findViewById(R.id.radio_container);
		//海报适配器
		pagerAdapter=new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(imgs.get(position));
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imgs.get(position));
				return imgs.get(position);
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0==arg1;
			}
			@Override
			public int getCount() {
				return imgs.size();
			}
		};
		poster.setAdapter(pagerAdapter);
		map.put("type", "head");
		// The reply comes back through handler, which acts only on messages whose what is -11, the
		// code passed here.
		Futil.xutils("http://www.shop.example/api/notice.php", map, handler, -11);
		
	}
	
	public void setView() {
		// Page 0: a copy of the last banner, with no click listener.
		LoadNetImageView img1=new LoadNetImageView(context);
		img1.setImageUrl(context,img_urls.get(img_urls.size()-1));
		imgs.add(img1);
		for (int i = 0; i < img_urls.size(); i++) {
			// Since i < n, index equals i, the banner's position in xinwen_datas.
			final int index=i%img_urls.size();
			final LoadNetImageView img=new LoadNetImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageUrl(context,img_urls.get(i%img_urls.size()));
			 img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					intent=new Intent(context, DetailActivity.class);
					intent.putExtra("title", xinwen_datas.get(index).get("title"));
					intent.putExtra("url", xinwen_datas.get(index).get("url"));
					intent.putExtra("id", 1);
					startActivity(intent);
				}
			});
			imgs.add(img);
		}
		// Page n + 1: a copy of the first banner, also with no click listener.
		LoadNetImageView img=new LoadNetImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageUrl(context,img_urls.get(0));
		imgs.add(img);
		pagerAdapter.notifyDataSetChanged();
		// Starts on page 1, the first real banner, so a swipe back has the wrapper page to land
		// on.
		poster.setCurrentItem(1);
		poster.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {	
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// With a single banner no wrapping is done and no dots exist.
				if (img_urls.size()>1) {
					// Landing on a wrapper page jumps without animation to the real page it
					// copies. With n = 3, page 0 goes to 3 and page 4 goes to 1.
					if(arg0<1){
						arg0=img_urls.size();
						poster.setCurrentItem(arg0, false);
						 ((RadioButton)(radiobtnContainer.getChildAt(0))).setChecked(true);
					}else if(arg0>img_urls.size()){
						poster.setCurrentItem(1, false);
						arg0=1;
						 ((RadioButton)(radiobtnContainer.getChildAt(img_urls.size()-1))).setChecked(true);
					}
				}
				// position is shared with handler2, so a manual swipe
				// also moves where the next automatic step starts.
				position=arg0;	
				// Dots map pages 1 to n onto dots 0 to n - 1 by (position - 1) % n; with n = 3,
				// page 3 checks dot 2.
				if(radioBtns.size()>1){
					for (int i = 0; i < radiobtnContainer.getChildCount(); i++) {
						((RadioButton)(radiobtnContainer.getChildAt(0))).setChecked(false);
					}
					 ((RadioButton)(radiobtnContainer.getChildAt((position-1)%radioBtns.size()))).setChecked(true);
				}
			}
		});

		// Dots are added only for two or more banners. Each is 30 by 30 pixels with 30-pixel
		// margins and is not clickable, so it only shows the current page.
		if (img_urls.size()>1) {
			for (int i = 0; i < img_urls.size(); i++) {
				RadioButton r1=new RadioButton(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30,30);
				params.setMargins(30, 30, 30, 30);
				r1.setButtonDrawable(R.drawable.radiobtn_bg);
				r1.setLayoutParams(params);
				r1.setClickable(false);
				if (i==0) {
					r1.setChecked(true);
				}
				radioBtns.add(r1);
				radiobtnContainer.addView(r1);
			}
		}
		// The auto-advance thread is started only here, once the carousel has pages to move
		// through.
		thread();
	}
	
	// Every 3 seconds the thread asks handler2 to show the page after position. position is only
	// read and written on the main thread, through the handler. onPageSelected folds overflow past
	// n back to 1.
	public void thread(){
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
				// flag is volatile, so this thread sees the write made in onDestroy. After flag
				// turns false, at most one more message is sent, when the current sleep ends.
				while (flag) {
					try {
						Thread.sleep(3*1000);
						handler2.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	// Cleared in onDestroy to end the loop started by thread.
	private volatile boolean flag=true;
	@Override
	public void onDestroy() {
		flag=false;
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		// Each tile opens the category at a fixed index into datas_head_id. Tile 1 uses 0, tile 2
		// uses 2, tile 3 uses 3, tile 4 uses 1 and tile 5 uses 4. Before the reply arrives,
		// datas_head_id is null; a tile with no entry opens nothing.
		switch (arg0.getId()) {
		case R.id.change_city:
			intent=new Intent(context,ChangeCityActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_homepage1:
			// Each launch is posted on handler, after 200 ms for this tile and 50 ms for the
			// others. It runs on the main thread after the click has returned, and the guard is
			// checked when the runnable runs, not at click time.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// size <= k means index k is missing; for this tile k is 0.
					if (datas_head_id==null||datas_head_id.size()<=0) {
						return;
					}
					intent=new Intent(context, ClassifyNextActivity.class);
					intent.putExtra("id",datas_head_id.get(0).get("id"));
					intent.putExtra("title",datas_head_id.get(0).get("title"));
					startActivity(intent);
					
				}
			}, 200);
			break;
		case R.id.relative_homepage2:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (datas_head_id==null||datas_head_id.size()<=2) {
						return;
					}
					intent=new Intent(context, ClassifyNextActivity.class);
					intent.putExtra("id",datas_head_id.get(2).get("id"));
					intent.putExtra("title",datas_head_id.get(2).get("title"));
					startActivity(intent);
				}
			}, 50);
			break;
		case R.id.relative_homepage3:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (datas_head_id==null||datas_head_id.size()<=3) {
						return;
					}
					intent=new Intent(context, ClassifyNextActivity.class);
					intent.putExtra("id",datas_head_id.get(3).get("id"));
					intent.putExtra("title",datas_head_id.get(3).get("title"));
					startActivity(intent);
					
				}
			}, 50);
			
			break;
		case R.id.relative_homepage4:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (datas_head_id==null||datas_head_id.size()<=1) {
						return;
					}
					intent=new Intent(context, ClassifyNextActivity.class);
					intent.putExtra("id",datas_head_id.get(1).get("id"));
					intent.putExtra("title",datas_head_id.get(1).get("title"));
					startActivity(intent);
					
				}
			}, 50);
			break;
		case R.id.relative_homepage5:
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (datas_head_id==null||datas_head_id.size()<=4) {
						return;
					}
					intent=new Intent(context, ClassifyNextActivity.class);
					intent.putExtra("id",datas_head_id.get(4).get("id"));
					intent.putExtra("title",datas_head_id.get(4).get("title"));
					startActivity(intent);
					
				}
			}, 50);
			break;
		default:
			break;
		}
	}
	public void xutils() {
		HashMap<String, String>map=new HashMap<String, String>();
		map.put("type", "head");
	}
	
}
