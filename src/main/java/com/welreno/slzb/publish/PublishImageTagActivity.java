/*
 * Lets the user place product labels on one photo, drag them around, and pass the finished photo
 * and labels on to the publish screens. onCreate reads the photo path and its rotation and asks
 * ImageLoader for it. When loading completes, loadImageView waits for layout and fits the photo
 * inside folderImg, then loadImageBitmap writes a rotated copy on a worker thread and the handler
 * shows that copy on the UI thread. Products are picked in another activity, which reports back
 * through EventBus into onEventMainThread; that method keeps itemlist, tagViews and tagInfos in
 * step and adds a TagView at the last touched point. onTouch drags a tag inside the fitted photo,
 * flips it at the side edges, and opens a text editor on a double tap.
 */
package com.welreno.slzb.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.adapter.PublishViewProductAdapter;
import com.welreno.slzb.dataobject.PublishProductItem;
import com.welreno.slzb.util.AppManager;
import com.welreno.slzb.util.BitmapUtils;
import com.welreno.slzb.util.MyUtils;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.dialog.PublishEditTagDialog;
import com.welreno.slzb.util.event.Event;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.image.GPUImage;
import com.welreno.slzb.util.image.GPUImageView;
import com.welreno.slzb.util.tag.FixWidthFrameLayout;
import com.welreno.slzb.util.tag.TagInfo;
import com.welreno.slzb.util.tag.TagView;
import com.welreno.slzb.util.tag.TagViewLeft;
import com.welreno.slzb.util.tag.TagViewRight;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class PublishImageTagActivity extends SurveyFinalActivity implements View.OnClickListener,View.OnTouchListener{
	
	@ViewInject(id = R.id.head_title_txt)TextView head_title_txt;
	@ViewInject(id = R.id.head_string_txt)TextView head_string_txt;
	@ViewInject(id = R.id.folderImg)GPUImageView folderImg;
	@ViewInject(id = R.id.product_gridView)GridView product_gridView;
	@ViewInject(id = R.id.frameLayout)FixWidthFrameLayout frameLayout;
	@ViewInject(id = R.id.tagsContainer)FrameLayout tagsContainer;
	@ViewInject(id = R.id.rootView)FrameLayout mainview;
	@ViewInject(id = R.id.hread_layout)LinearLayout hread_layout;
	@ViewInject(id = R.id.shodow_ll)RelativeLayout shodow_ll;
	@ViewInject(id = R.id.like_ll)RelativeLayout like_ll;
	@ViewInject(id = R.id.recomment_container)LinearLayout recomment_container;
	@ViewInject(id = R.id.recomment_layout)RelativeLayout recomment_layout;
	@ViewInject(id = R.id.break_img) ImageView break_img;
	@ViewInject(id = R.id.cart_btn) ImageView cart_btn;
	/**
	 * Shared with pvpAdapter, so every change must be followed by notifyDataSetChanged. Real
	 * products carry tag "0"; a trailing entry with tag "1" and an empty image is the add-product
	 * placeholder, appended while there are fewer than three entries.
	 */
	public List<PublishProductItem> itemlist = new ArrayList<PublishProductItem>();
	
	private String act,imgpath,newimgurl;
	/**
	 * width and height first hold folderImg's measured size, then the fitted photo size used to
	 * clamp drags and to choose a tag's side.
	 */
	private int degree,width,height;
	
	private PublishViewProductAdapter pvpAdapter;
	private List<TagView> tagViews=new ArrayList<TagView>();
	private List<TagInfo> tagInfos=new ArrayList<TagInfo>();
	/**
	 * Anchor for the next tag: the last ACTION_DOWN point relative to the touched view, or the
	 * photo centre.
	 */
	private float positionX;
	private float positionY;
	/**
	 * Raw screen coordinates at finger-down and finger-up, used to tell a tap from a drag on a
	 * tag.
	 */
	private float x1=0,y1=0,x2=0,y2=0;
	/**
	 * While isupdate is false the photo is copied and its source deleted; onepic selects which
	 * publish path the header button takes.
	 */
	private boolean isupdate=false,onepic;
	
	/**
	 * mWidth and mHeight start as the bitmap's size with rotation applied and are replaced by the
	 * fitted size; editindex stays -1 when the caller sends none.
	 */
	private int mWidth,mHeight,editindex=-1;
	/**
	 * Set by a double tap and read when the "edittag" event returns the edited text.
	 */
	private TagView curTagview;
	 
	/**
	 * Measured height of like_ll; a dragged tag's bottom edge is kept this far above the photo's
	 * bottom.
	 */
	private int bottom_height;
	
	/**
	 * initView runs right after the ImageLoader request is issued, so the grid and placeholder
	 * exist before the image finishes loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_image_tag_view);
		EventBus.getDefault().register(this);

		
		head_title_txt.setText("标记图片");
		head_string_txt.setVisibility(View.VISIBLE);
		
		folderImg.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		Intent intent = getIntent();
		if(intent.hasExtra("editindex"))
		{
			editindex=intent.getIntExtra("editindex", -1);
		}
		if(intent.hasExtra("imgpath"))
		{
			imgpath="file://"+intent.getStringExtra("imgpath");
			degree = MyUtils.readPictureDegree(intent.getStringExtra("imgpath"));
			Bitmap bitmapImg = BitmapUtils.getLoacalBitmap2(intent.getStringExtra("imgpath"));

			// The copy shown is turned by degree, so a quarter turn swaps width and height.
			mWidth=degree%180==0?bitmapImg.getWidth():bitmapImg.getHeight();
			mHeight=degree%180==0?bitmapImg.getHeight():bitmapImg.getWidth();
			// Decoding at the photo's own size means the completion callback gets the full-size
			// image, not one scaled to a view.
			ImageSize targetSize = new ImageSize(mWidth, mHeight);
			ImageLoader.getInstance().loadImage(imgpath,targetSize, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String path, View view,
									Bitmap loadedImage) {
								
								// The first tag anchor defaults to the centre of the unfitted
								// image size.
								positionX = mWidth/2;
								positionY = mHeight/2;
								
								loadImageView();
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
			
		}
		if(intent.hasExtra("onepic"))
		{
			onepic=intent.getBooleanExtra("onepic", false);
		}
		if(intent.hasExtra("act"))
		{
			act = intent.getStringExtra("act");
		}
		
		initView();
	}
	
	/**
	 * View sizes are zero until layout, so the fitting waits for a global layout pass; the
	 * listener removes itself first so the work and the file copy run once. Exceptions are only
	 * printed.
	 */
	public void loadImageView()
	{
    	try
    	{
    		showProgressDialog();
    		//初始化高度相关
    		folderImg.getViewTreeObserver().addOnGlobalLayoutListener(
    				new ViewTreeObserver.OnGlobalLayoutListener() {

    					@SuppressWarnings("deprecation")
    					@Override
    					public void onGlobalLayout() {
    						folderImg.getViewTreeObserver()
    								.removeGlobalOnLayoutListener(this);	
    						
    						PublishImageTagActivity.this.height = folderImg.getHeight();
    						PublishImageTagActivity.this.width=folderImg.getWidth();
    						
    				    	// Fits the photo inside the view keeping its ratio. Example with a
    				    	// 1080x1200 view: 4000x3000 is wider, so yz = 0.27 and it becomes
    				    	// 1080x810, which fits. 3000x4000 takes the other branch: yz = 0.3
    				    	// gives 900x1200, also within bounds.
    				    	if(mWidth>mHeight)
    				    	{
    				    		float yz = (float) (PublishImageTagActivity.this.width )/mWidth;
    				    		mHeight = (int) (mHeight*yz);
    				    		mWidth = PublishImageTagActivity.this.width;
    				    		if(mHeight>PublishImageTagActivity.this.height )
    				    		{
    				    			yz = (float) (PublishImageTagActivity.this.height)/mHeight;
    				    			mWidth = (int) (mWidth*yz);
    				    			mHeight = PublishImageTagActivity.this.height;
    				    		}
    				    	}
    				    	else
    				    	{
    				    		float yz = (float) (PublishImageTagActivity.this.height)/mHeight;
    				    		mWidth = (int) (mWidth*yz);
    				    		mHeight = PublishImageTagActivity.this.height;
    				    		if(mWidth>PublishImageTagActivity.this.width)
    				    		{
    				    			yz = (float) (PublishImageTagActivity.this.width)/mWidth;
    				    			mHeight = (int) (mHeight*yz);
    				    			mWidth = PublishImageTagActivity.this.width;
    				    		}
    				    	}
    						
    				    	// From here width and height equal the fitted photo size, not the view
    				    	// size.
    				    	PublishImageTagActivity.this.width = mWidth;
    						PublishImageTagActivity.this.height = mHeight;
    						
    						loadImageBitmap(imgpath.replaceAll("file://", ""),degree);
    						
    					}
    				});
    	
    	
    	}catch(Exception e){e.printStackTrace();}
	}
	
	
	/**
	 * Built on the main thread during activity construction, so handleMessage runs on the UI
	 * thread; the worker posts here because views may only be touched there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				Map<String, Object> map=(Map<String, Object>) message.obj;
				File file=new File((String) map.get("fileurl"));
				
				// Both the tag layer and the shadow layer take the fitted size, so tag margins are
				// measured from the photo's top-left corner.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(mWidth, mHeight);
				frameLayout.setLayoutParams(params);
				RelativeLayout.LayoutParams params_shodow=new RelativeLayout.LayoutParams(mWidth, mHeight);
				shodow_ll.setLayoutParams(params_shodow);
				
				ViewTreeObserver vto2 = like_ll.getViewTreeObserver(); 
				// The listener is never removed and returns true, so bottom_height is refreshed on
				// each draw pass and drawing continues.
				vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
				        @SuppressWarnings("deprecation")
						@Override  
				        public boolean onPreDraw() {  
				           
				        	bottom_height = like_ll.getMeasuredHeight();  
				        	
				            return true;  
				        }  
				    }); 
				// Shows the saved copy, not the original file, which the worker may already have
				// deleted.
				folderImg.setImage(file);
				
				hideProgressDialog();
				
				break;
			default:
				super.handleMessage(message);
				break;
			}
		};
	};
	
	/**
	 * The degree parameter hides the field of the same name. If the worker throws before
	 * sendMessage, no message arrives and the progress dialog stays shown.
	 */
	public void loadImageBitmap(String imgurl,int degree){
		try
		{
			new Thread(){
				public void run() {
					Message message=new Message();
					message.what=0;
					try
					{
						if(isupdate==false)
						{
							Bitmap bitmap= BitmapUtils.getLoacalBitmap2(imgurl);
							String new_file_path=fileUtil.getImagePublishPath();
							File tradingP = new File(new_file_path);
							// Naming the copy by the current time in milliseconds gives each save
							// its own file in the publish folder.
							File file = new File(tradingP, System.currentTimeMillis() + ".jpg");
							//保存到本地
							BitmapUtils.compressBitmap(bitmap, 100, file.getAbsolutePath(), true);
							
							// The copy is read back, turned and saved again over itself, so the
							// file on disk ends upright.
							if(degree>0)
							{
								//旋转图片
								Bitmap bp=BitmapUtils.adjustPhotoRotation(BitmapUtils.getLoacalBitmap2(file.getAbsolutePath()), degree);
								BitmapUtils.compressBitmap(bp, 100, file.getAbsolutePath(), true);
							}
							newimgurl=file.getAbsolutePath();
							// Tells the media scanner about the new file so the gallery can list
							// it.
							PublishImageTagActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://"+newimgurl)));
						}
						else{newimgurl=imgurl;}
						
						if(isupdate==false)
						{
							// Only after the copy is written is the source photo removed.
							fileUtil.deleteFile(imgpath.replaceAll("file://", ""));
						}
						
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("fileurl", newimgurl);
						map.put("degree", degree);
						
						message.obj=map;
						handler.sendMessage(message);
						
					}catch(Exception e){e.printStackTrace();}
				};
			}.start();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public void openbreak(View view) {
		finish();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Events arrive on the UI thread, so views and lists can be changed directly; any exception is
	 * printed and the event is dropped.
	 */
	public void onEventMainThread(Event.PublishViewColseAddClickEvent event)
	{
		try
		{
			
			
			// Index i must name the same product in itemlist, tagViews and tagInfos, so all three
			// lose the entry at the same index.
			if(event.getTag().equals("del"))
			{
				int index = event.getIndex();
				itemlist.remove(index);
				tagsContainer.removeView(tagViews.get(index));
				tagInfos.remove(index);
				tagViews.remove(index);
				// If the last entry is now a real product, no placeholder is left, so one is
				// appended to let the user add again.
				if(itemlist.get(itemlist.size()-1).getTag().equals("0"))
				{
					PublishProductItem item = new PublishProductItem();
					item.setImg("");
					item.setTag("1");
					itemlist.add(item);
				}
				pvpAdapter.notifyDataSetChanged();
			}
			else if(event.getTag().equals("add"))
			{
				
				positionX = mWidth/2;
				positionY = mHeight/2;
				
				openPublishProductView("product");
				
			}
			else if(event.getTag().equals("closeAll"))
			{
				finish();
				
			}
			else if(event.getTag().equals("selectProduct"))
			{
				// Only the first selected product is used.
				List<PublishProductItem> productItems = event.getSelectProductItems();
				String pkid ="";
				pkid = productItems.get(0).getPid();
				
				if(productItems.size()>0 )
				{
					// The placeholder is taken off first so the new product lands before it and
					// indices keep matching tagViews.
					if(itemlist.size()>0 && "1".equals(itemlist.get(itemlist.size()-1).getTag()))
						itemlist.remove(itemlist.size()-1);
					
					boolean isflag = false;
					if(itemlist.size()>0)
					{
						// isflag ends true only when no entry has this pid: a match breaks out
						// with false, every mismatch sets true. Example: pids [a, b] and new pid c
						// gives true, so c is added; new pid b gives false and nothing changes.
						for (int i = 0; i < itemlist.size(); i++) {
							String tempkid = itemlist.get(i).getPid();
							if(tempkid.equals(pkid))
							{
								isflag=false;//跳出
								break;
							}
							else
							{
								isflag = true;//往下运行
							}
						}
						
						if(isflag)
						{
							itemlist.add(productItems.get(0));
							
							// A tag is made only for a product with a pid; its label is the store
							// name and it is placed at positionX/positionY.
							if(productItems.get(0).getPid()!=null)
								addTag(productItems.get(0).getStorename(),productItems.get(0).getPid());//包含商品
						}
					}
					else
					{
						itemlist.add(productItems.get(0));
							if(productItems.get(0).getPid()!=null)
								addTag(productItems.get(0).getStorename(),productItems.get(0).getPid());
					}
					
					
					// Example: after adding a second product the list is [p1, p2], size 2, so a
					// placeholder follows; with three products none is added.
					if(itemlist.size()<3)
					{
						PublishProductItem item = new PublishProductItem();
						item.setImg("");
						item.setTag("1");
						itemlist.add(item);
					}
				}
				pvpAdapter.notifyDataSetChanged();
				
			}
			else if(event.getTag().equals("addimg"))
			{
				addImg();
			}
			else if(event.getTag().equals("edittag"))
			{
				// Writes the edited text to both the visible label and the TagInfo, which tagInfos
				// shares, so the published data matches the screen.
				curTagview.textview.setText(event.str);
				
				curTagview.getData().bname=event.str;
				
			}
			
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Errors are printed and the screen is left partly set up.
	 */
	public void initView()
	{
		try
		{
			
			folderImg.setOnClickListener(this);
			folderImg.setOnTouchListener(this);
			head_string_txt.setOnClickListener(this);

			// itemlist is empty at this point, so the grid starts with just the placeholder.
			if(itemlist.size()<3)
			{
				PublishProductItem item = new PublishProductItem();
				item.setImg("");
				item.setTag("1");
				itemlist.add(item);
			}
			
			product_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Grid width is the screen width less 14+54 dp, split into three fixed columns.
			// Example: if dip2px gives 204 px on a 1080 px screen, the grid is 876 px wide with
			// 292 px columns.
			int mWidth=myapp.getScreenWidth()-DisplayUtil.dip2px(getResources(), 14+54);
			int columnWidth = mWidth / 3; // 根据列数来计算每列的宽度

			LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
					mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			
			product_gridView.setLayoutParams(priceParams);
			product_gridView.setColumnWidth(columnWidth);
			product_gridView.setStretchMode(GridView.NO_STRETCH);
			product_gridView.setNumColumns(3);
			
			// The adapter gets the same list object, so later edits to itemlist show after
			// notifyDataSetChanged.
			pvpAdapter = new PublishViewProductAdapter(itemlist,this, myapp);
			product_gridView.setAdapter(pvpAdapter);
			
			
			product_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
			
				}
			});
			
			
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * The cast works because itemlist is created as an ArrayList.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		 
		super.onSaveInstanceState(outState);
		outState.putSerializable("itemlist", (Serializable) itemlist);
		
	}
	
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		 
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * A tap on the photo comes after onTouch has stored the touch point in positionX/positionY, so
	 * a product chosen next is tagged where the user tapped.
	 */
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.folderImg:
			addImg();
			break;
		case R.id.head_string_txt:
			// A missing profile id is treated as logged out; nothing is sent and the screen stays
			// open.
			if( myapp.getPfprofileId()!=null)
        	{
				if(onepic)
        		{
        			// A single photo opened from PublishViewActivity goes back as a "selimg_one"
        			// event; otherwise the house-room publish screen is started with the products,
        			// tags and saved path.
        			if(act != null && act.equals("PublishViewActivity"))
        			{
        				Event.PublishViewEvent event = new Event.PublishViewEvent();
        				event.setTag("selimg_one");
        				event.setSelimg(newimgurl);
        				event.setTagInfos(tagInfos);
        				EventBus.getDefault().post(event);
        			}
        			else
        			{
	        			Intent intent = new Intent(PublishImageTagActivity.this,PublishViewForHouseRoomActivity.class);
	        			intent.putExtra("formdataType", "houseroom");
	        			intent.putExtra("publishType","product");
	        			intent.putExtra("imglist",(Serializable)itemlist);//itemList是产品集合
	        			intent.putExtra("tagInfos",(Serializable)tagInfos);
	        			intent.putExtra("imgpath", newimgurl);
	        			startActivity(intent);
        			}
        		}
        		else
        		{
        			// Several photos: editindex tells the listener which photo slot this result
        			// replaces.
        			Event.PublishViewEvent event = new Event.PublishViewEvent();
    				event.setTag("selimg");
    				event.setSelimg(newimgurl);
    				event.setTagInfos(tagInfos);
    				event.setIndex(editindex);
    				EventBus.getDefault().post(event);
        		}
				
				// Closes the picker screens as well, so leaving here returns past them.
				AppManager.getAppManager().finishActivity(PublishImageSelectActivity.class);
				AppManager.getAppManager().finishActivity(PublishImageTwoSelectActivity.class);
				finish();
        	}
        	else
        	{
        		makeText("请重新登录！");
        	}
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Counts only real products (tag "0"), so the placeholder does not count against the limit of
	 * three.
	 */
	private void addImg()
	{
		//已选商品少于3个时进入商品选择
		int count = 0;
		for(int i=0;i<itemlist.size();i++)
		{
			if("0".equals(itemlist.get(i).getTag()))
				count++;
		}
		if(count<3)
		{
			Intent intent = new Intent(this,PublishProductSelectActivity.class);
			intent.putExtra("publishType","product");
			intent.putExtra("imglist",(Serializable)itemlist);//itemList是产品集合
			intent.putExtra("imgpath", newimgurl);
			startActivity(intent);
			
		}
		
	}
	
	
	/**
	 * Unlike addImg it opens the picker without checking how many products are already chosen.
	 */
	public void openPublishProductView(String publishType)
	{
		try
		{
			Intent intent = new Intent(this, PublishProductSelectActivity.class);
			intent.putExtra("publishType", publishType);
			intent.putExtra("imgpath", newimgurl);
			intent.putExtra("imglist",(Serializable)itemlist);//itemList是产品集合
			startActivity(intent);
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * 添加标签
	 * @param text 标签文字
	 */
	private void addTag(String text,String pkid) {

		// Builds the tag's data from the current anchor and the fitted photo size; pic_x and pic_y
		// are fixed at 50 and the view type is always CustomPoint.
		TagInfo tagInfoo = new TagInfo();

		tagInfoo.bid = 2;
		tagInfoo.bname =  text;
		tagInfoo.pic_x = 50.00;
		tagInfoo.pic_y = 50.00;
		tagInfoo.tagtype = "msg";
		tagInfoo.type = TagInfo.Type.CustomPoint;
		
		tagInfoo.leftMargin = (int) positionX;
		tagInfoo.topMargin = (int) positionY;

		tagInfoo.width=mWidth;
		tagInfoo.height=mHeight;
		
		tagInfoo.pkid=pkid;

		TagView tag;
		
		//判断是显示标签在右侧还是左侧
		if(positionX > width/2){
			// Right of the photo's middle, the tag faces right and its left margin moves back by
			// text width plus 82 px so it ends near the anchor. Example: width 1080, positionX
			// 800, text 120 px: leftMargin = 800 - 202 = 598.
			tag = new TagViewRight(this, null);
			
			int len = (int) getTextViewLength(tag.textview, tagInfoo.bname);
			tag.setDirection("right");
			tagInfoo.direct = TagInfo.Direction.Right;
			
			
			tagInfoo.leftMargin=(int) positionX-(len+82);
		} else {
			tag = new TagViewLeft(this, null);
			tag.setDirection("left");
			tagInfoo.direct = TagInfo.Direction.Left;
		}
		
		tag.setData(tagInfoo);
		// tagInfos and tagViews grow together here, matching the new product's index in itemlist.
		tagInfos.add(tagInfoo);
		tag.setTag(tagInfoo);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin=tagInfoo.leftMargin;
		params.topMargin=tagInfoo.topMargin;
		
		tagViews.add(tag);
		
		tagsContainer.addView(tag, params);
		// Each tag routes touches to onTouch, which drags it; the container listener returns false
		// and takes no touches.
		tag.setOnTouchListener(this);
		tagsContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
	}
	
    /**
     * Gives the pixel width of text in the view's own paint, used to size the space a right-facing
     * tag needs.
     */
    public static float getTextViewLength(TextView textView, String text){
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        return paint.measureText(text);
    }

    /**
     * Double-tap detection shared by all tags: two ACTION_DOWNs on tags less than 1500 ms apart
     * count as a double tap.
     */
    private final int interval = 1500;
	private int count = 0;//计数器
	private long firClick = 0;//第一次点击 时间
	private long secClick = 0;//第二次点击 时间
	
	/**
	 * Returns false for the photo so its click still fires. For a tag it returns true on ACTION_UP
	 * only when the finger moved 15 px or more.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int left1 = 0, top1 = 0, right1 = 0, bottom1 = 0;
		int dx = 0, dy = 0;
		switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				// A second tap inside the interval opens the edit dialog and resets the counter; a
				// late second tap becomes the new first tap.
				if (v instanceof TagView) {
					
					//当计数器为1的时候，保存第一次点击事件值
					//当计数器为2的时候，第二次点击，则保存第二次点击事件值
					count++;    
					if(1 == count){    
						firClick = System.currentTimeMillis();    
					}else if(2 == count){     
						secClick = System.currentTimeMillis(); 
						//判断两次点击事件，时间间隔（此处设置为1.5秒）    
						//小于1.5秒则执行双击后的操作      
						if(secClick - firClick < interval){   
							curTagview = (TagView) v;
							PublishEditTagDialog.show(PublishImageTagActivity.this, curTagview.textview.getText().toString());
							count = 0;
							firClick = 0;
						}else{      
							//如果大于1.5秒则，将secClick的值赋给firClick，将count置1    
							firClick = secClick;      
							count = 1;
						}
					secClick = 0;
					}

				}
				//getRawX是触摸位置相对于屏幕的坐标，getX是相对于控件的坐标  
				//保存临时值
				positionX = (int) event.getX();
				positionY = (int) event.getY();
				
				
				// Raw screen coordinates are kept because getX changes as the tag itself moves.
				x1 = event.getRawX();
				y1 = event.getRawY();
				
				
				
				break;
			case MotionEvent.ACTION_MOVE:
				
				if (v instanceof TagView) {
					
					// positionX/positionY hold the grab point inside the tag, so dx and dy are how
					// far the finger has drifted from that point.
					dx = (int) (event.getX() - positionX);
					dy = (int) (event.getY() - positionY);

					left1 = v.getLeft() + dx;
					top1 = v.getTop() + dy;
					right1 = v.getRight() + dx;
					bottom1 = v.getBottom() + dy;
					
					
					
					// Keeps the tag inside the fitted photo. Example: width 1080, tag 300 px wide,
					// left1 900 gives right1 1200, so right1 becomes 1080 and left1 780.
					if (left1 < 0) {   //表示组件到达左边界  
						left1 = 0;       
						right1 = left1 + v.getWidth();   
					}     
					if (right1 > width) {  //表示组件到达右边界     
						right1 = width;      
						left1 = right1 - v.getWidth();    
					}     
					if (top1 < 0) {  //表示组件到达上边界    
						top1 = 0;      
						bottom1 = top1 + v.getHeight();   
					}     
					
					// The bottom limit leaves room for like_ll's height.
					if (bottom1 >height-bottom_height) { 
						bottom1 = height-bottom_height;     
						top1 = bottom1 - v.getHeight();   
					}
					
					v.layout(left1, top1, right1, bottom1);
					
					
					TagView mview=(TagView) v; 
					TagInfo data_info = mview.getData();
					// The position is copied into the shared TagInfo so the published data and any
					// flip use where the tag now is.
					data_info.leftMargin = (int) v.getX();
					data_info.topMargin = (int) v.getY();
					
					// A left-facing tag pushed within 5 px of the right edge is rebuilt facing
					// right, and the reverse at the left edge.
					if(right1>width-5 && TagInfo.Direction.Left.equals(data_info.direct))
					{
						flipTag(data_info,"right",(TagView) v);
					}
					else if(left1<5 && TagInfo.Direction.Right.equals(data_info.direct))
					{
						flipTag(data_info,"left",(TagView) v);
					}
					else
					{
						// Updating the layout params keeps the dragged position when the container
						// lays out again; layout() alone would be undone.
						FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mview.getLayoutParams();
						params.leftMargin =data_info.leftMargin;
						params.topMargin =data_info.topMargin;
						
						x2 = event.getRawX();
						y2 = event.getRawY();
					
					}
					
				}
				
				break;
			case MotionEvent.ACTION_UP:

				if (v instanceof TagView) {
					// 获取结束时的横向坐标
					x2 = event.getRawX();

					// 获取结束时的纵向坐标
					y2 = event.getRawY();

					// Distance the finger travelled in screen pixels. Example: (100,100) to
					// (109,112) gives sqrt(81 + 144) = 15, not below 15, so the up event is
					// consumed as a drag.
					double distance = Math.sqrt(Math.abs(x1 - x2)
							* Math.abs(x1 - x2) + Math.abs(y1 - y2)
							* Math.abs(y1 - y2));
					
					return !(distance < 15);
					
				}

	            
				break;
			default:
				
				break;
		}


		return false;

	}

	/**
	 * The same TagInfo object is kept, so the tagInfos entry changes in place and only the view is
	 * swapped. Errors are printed.
	 */
	public void flipTag(TagInfo data_info,String direction,TagView old)
	{
		try
		{
			// The old view is replaced by one facing the other way that shares the same TagInfo,
			// and the new view takes the old one's place in tagViews.
			int flipIndex = this.tagViews.indexOf(old);
			this.tagViews.remove(old);
			this.tagsContainer.removeView(old);
			
			FrameLayout.LayoutParams params;
			TagView tag;
			if(direction.equals("left"))
			{
				tag = new TagViewLeft(this, null);
				
				tag.setDirection(direction);
				data_info.direct = TagInfo.Direction.Left;
				int len = (int) getTextViewLength(tag.textview, data_info.bname);
				// A left-facing tag needs text width plus 82 px to its right. Example: width 1080,
				// text 120 px, leftMargin 950 leaves 130 < 202, so leftMargin becomes 878.
				int leftX=width-data_info.leftMargin;
				if(leftX<(82+len))
				{
					data_info.leftMargin=width-(82+len);
				}
			}
			else
			{
				tag = new TagViewRight(this, null);
				tag.setDirection(direction);
				data_info.direct = TagInfo.Direction.Right;
				// A right-facing tag flipped near the left edge is snapped to margin 0.
				if(data_info.leftMargin<5)
				{
					data_info.leftMargin=0;
				}
			}
			//当超出边界时，进行坐标校正
			int h=height-data_info.topMargin;
			// Keeps at least 60 px between the tag's top and the photo's bottom. Example: height
			// 810, topMargin 780 leaves 30, so topMargin becomes 750.
			if(h<60)
			{
				data_info.topMargin=height-60;
			}
			tag.setData(data_info);
			tag.setOnTouchListener(this);
			
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    		params.leftMargin =data_info.leftMargin;
    		params.topMargin =data_info.topMargin;
			
			// Putting the new view at the old index keeps tagViews matched with itemlist and
			// tagInfos for later deletes.
			this.tagViews.add(flipIndex, tag);
			this.tagsContainer.addView(tag, params);
			this.tagsContainer.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		
		
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Returns this fixed string whatever the activity's state.
	 */
	@Override
	public String getActivityName() {
		return "PublishImageTagActivity";
	}
	
	
}
