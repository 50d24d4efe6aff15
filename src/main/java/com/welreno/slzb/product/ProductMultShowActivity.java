/*
 * Shows a product's gallery images as a horizontally swiped banner of share posters, each page
 * built from one of three item layouts picked by the "type" extra. onCreate reads the product,
 * short URL, image list and type from the launching Intent and then calls initView, so all four
 * are set before the banner fills any page. For the three detail types each page also shows the
 * member's avatar and nickname and the product's brand, name and prices. The two QR types also
 * render the short URL with createQRImage, which overlays the app icon through addLogo.
 */
package com.welreno.slzb.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.dataobject.GalleryImage;
import com.welreno.slzb.dataobject.ProductInfo;
import com.welreno.slzb.util.SurveyFinalActivity;
import com.welreno.slzb.util.image.CircleImageView;
import com.welreno.slzb.util.image.DisplayUtil;
import com.welreno.slzb.util.widget.banner.WxhBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 商品多图横滑海报页面
 */

public class ProductMultShowActivity extends SurveyFinalActivity {

    /**
     * Source of the brand, name, price and old price shown on detail pages; read from the
     * "product" extra.
     */
    private ProductInfo product;
    /**
     * Content encoded in the QR code; when null or empty, createQRImage returns null and the QR
     * view gets no bitmap.
     */
    private String shorturl;
    /**
     * Poster style from the "type" extra: "onlyPrice", "priceAndQr" and "onlyQr" add product
     * details, and any other value, including null, uses the plain image layout.
     */
    private String type;
    @ViewInject(id = R.id.title_tv)
    TextView title_tv;

    @ViewInject(id = R.id.slide_page)
    WxhBanner mBanner;

    /**
     * Item layout handed to the banner, chosen once in initView from type.
     */
    private int mLayoutId;

    /**
     * Replaced in onCreate by the "imglist" extra; the adapter indexes it by page position, so it
     * needs one entry per banner page.
     */
    private List<GalleryImage> mImageList = new ArrayList<>();


    /**
     * Avatar options: the default avatar shows while loading, for an empty URI and on failure, and
     * the bitmap is cached in memory and on disk as RGB_565, which uses 2 bytes per pixel instead
     * of ARGB_8888's 4.
     */
    protected DisplayImageOptions headOption;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_multi_show_view);
        /*头像设置*/
        headOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.im_group_default_user_avatar)
                .showImageForEmptyUri(R.mipmap.im_group_default_user_avatar)
                .showImageOnFail(R.mipmap.im_group_default_user_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .build();
        // The extras are read after setContentView and before initView, because initView and the
        // page adapter read these fields.
        Intent intent = getIntent();
        product = (ProductInfo) intent.getSerializableExtra("product");
        shorturl = intent.getStringExtra("shortUrl");
        mImageList = (List<GalleryImage>) intent.getSerializableExtra("imglist");
        type = intent.getStringExtra("type");


        initView();

    }


    private void initView() {
        //对于这个界面p配置一些文字
        title_tv.setText("1/" + mImageList.size());


        // Layout choice: "onlyPrice" uses item2, "priceAndQr" or "onlyQr" uses item1, and anything
        // else uses item3; the same type strings decide below which views get filled.
        if ("onlyPrice".equals(type)) {
            mLayoutId = R.layout.product_multi_show_item2;

        } else if ("priceAndQr".equals(type) || "onlyQr".equals(type)) {
            mLayoutId = R.layout.product_multi_show_item1;
        } else {
            mLayoutId = R.layout.product_multi_show_item3;
        }


        // setData gives the banner its layout and models before the adapter is attached, and
        // fillBannerItem then runs once per page.
        mBanner.setData(mLayoutId, mImageList, null);
        mBanner.setAdapter(new WxhBanner.Adapter<LinearLayout, GalleryImage>() {
            @Override
            public void fillBannerItem(WxhBanner banner, LinearLayout itemView, GalleryImage model, int position) {
                //给图片填充数据
                GalleryImage galleryImage = mImageList.get(position);
                // Views are looked up on each page's own inflated copy of mLayoutId, not on the
                // activity.
                SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.pro_img);
                //设置布局的高度,使布局满足为正方形
                RelativeLayout ll = (RelativeLayout) itemView.findViewById(R.id.pro_ll);
                LinearLayout.LayoutParams laeLayoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
                //计算LinearLayout 高宽度
                int lw = myapp.getScreenWidth() - DisplayUtil.dip2px(getResources(), 30);
                // The container height is the screen width minus 30dp; for example, a 1080px
                // screen at density 3 gives 1080 - 90 = 990px. Only the height changes here, and
                // the width comes from the layout.
                laeLayoutParams.height = lw;

                // Appends a fixed thumbnail query to the gallery image URL before passing it to
                // Fresco.
                imageView.setImageURI(Uri.parse(galleryImage.getUrl() + "?imageMogr2/thumbnail/800x"));

                //若图片是复合模块,那么对于图片页面还有其他的元素配置
                if ("onlyPrice".equals(type) || "priceAndQr".equals(type) ||  "onlyQr".equals(type)) {
                    // These detail views are looked up only for the three detail types, which use
                    // item1 or item2.
                    CircleImageView headImg = (CircleImageView) itemView.findViewById(R.id.headimg);
                    TextView userNameTv = (TextView) itemView.findViewById(R.id.username_tv);
                    TextView brandNameTv = (TextView) itemView.findViewById(R.id.brandname_tv);
                    TextView productNameTv = (TextView) itemView.findViewById(R.id.productName_tv);
                    TextView priceNewTv = (TextView) itemView.findViewById(R.id.price_new);
                    TextView priceOldTv = (TextView) itemView.findViewById(R.id.price_old);
                    //会员头像加载
                    if (!TextUtils.isEmpty(myapp.getUserimg())) {
                        StringBuffer url = new StringBuffer();
                        url.append(myapp.getImageAddress());
                        url.append(myapp.getUserimg());
                        url.append("?imageMogr2/thumbnail/100x");
                        ImageLoader.getInstance().displayImage(url.toString(), headImg, headOption);
                    }
                    //设置用户名字
                    if (!TextUtils.isEmpty(myapp.getNickname())) {
                        // Each text is set only when its value is non-empty, so a missing value
                        // leaves the layout's default text.
                        userNameTv.setText("来自" + myapp.getNickname() + "的分享");
                    }
                    //设置品牌名字
                    if (!TextUtils.isEmpty(product.getStoreName())) {
                        brandNameTv.setText("品牌：" + product.getStoreName());
                    }
                    //商品名字
                    if (!TextUtils.isEmpty(product.getName())) {
                        productNameTv.setText(product.getName());
                    }

                    //商品价格
                    if (!TextUtils.isEmpty(product.getPrice())) {
                        priceNewTv.setText("￥" + product.getPrice());
                    }
                    //旧价格
                    if (product.getPrice() == null ? product.getOldPrice() == null : product.getPrice().equals(product.getOldPrice())) {
                        priceOldTv.setVisibility(View.GONE);
                    } else {
                        priceOldTv.setText("￥" + product.getOldPrice());
                        // OR-ing the flag keeps the paint's existing flags and adds
                        // strike-through.
                        priceOldTv.getPaint().setFlags(priceOldTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    // Only "priceAndQr" makes the price row visible here; for "onlyPrice" and
                    // "onlyQr" its visibility stays as the layout sets it.
                    if ("priceAndQr".equals(type)) {
                        //显示价格栏
                        LinearLayout priceLl = (LinearLayout) itemView.findViewById(R.id.price_ll);
                        priceLl.setVisibility(View.VISIBLE);
                    }
                }

                if ("priceAndQr".equals(type) || "onlyQr".equals(type)) {
                    ImageView QRImg = (ImageView) itemView.findViewById(R.id.QRImg);
                    // QR side is the smaller of half the screen width and half the screen height,
                    // each falling back to 720 when the app reports 0; for example, 1080x1920
                    // gives min(540, 960) = 540px.
                    int screenWidth = myapp.getScreenWidth() == 0 ? 720 : myapp.getScreenWidth() / 2;
                    int screenHeight = myapp.getScreenHeight() == 0 ? 720 : myapp.getScreenHeight() / 2;//取最小者
                    int qrmax = screenWidth > screenHeight ? screenHeight:screenWidth;
                    // The QR bitmap is generated again each time a page is filled, and a null
                    // result leaves the image view empty.
                    QRImg.setImageBitmap(createQRImage(shorturl, qrmax, qrmax));
                }
            }

        });
    }

    /**
     * 利用zxing创建二维码
     *
     * @param content
     * @param widthPix
     * @param heightPix
     * @return
     */
    public Bitmap createQRImage(String content, int widthPix, int heightPix) {
        // Encodes content as a QR bitmap of widthPix by heightPix pixels with the app icon centred
        // on it; returns null for null or empty content, or when zxing throws WriterException.
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }

            //配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            //二维码的纠错级别(排错率),4个级别：
            //L (7%)、M (15%)、Q (25%)、H (30%)
            //选择H最高,这样扫描速度慢,
            //但是能保证二维码破损之后仍然能被扫描出来
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // UTF-8 lets non-ASCII text such as Chinese be encoded; MARGIN sets the quiet zone
            // around the code, in modules.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 4); //二维码边界距离

            //生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix;

            // The requested pixel size goes to zxing so the loop below can read one matrix cell
            // per output pixel.
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix,
                    heightPix, hints);

            //处理二维码色彩
            int[] pixels = new int[widthPix * heightPix];
            // Row-major fill: cell (x, y) goes to index y * widthPix + x, dark cells as opaque
            // black and light cells as opaque white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            //创建图片
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // A stride of widthPix matches the row-major layout of the pixels array.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            //添加logo
            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_icon);
            // The icon is decoded on every call; if decoding yields null, addLogo returns the
            // plain QR.
            bitmap = addLogo(bitmap, logo);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 添加logo
     *
     * @param source 二维码
     * @param logo   logo
     * @return 添加logo后的二维码
     */
    private Bitmap addLogo(Bitmap source, Bitmap logo) {
        // Returns null for a null or zero-sized QR, and the QR unchanged for a null or zero-sized
        // logo. Otherwise it returns a new ARGB_8888 bitmap with both drawn, or null if drawing
        // throws.
        if (source == null) {
            return null;
        }
        if (logo == null) {
            return source;
        }
        //二维码边长
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return source;
        }
        // Scales the logo to one fifth of the QR width; for example, a 540px QR and a 144px icon
        // give 540 / 5 / 144 = 0.75, so the icon is drawn 108px wide.
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;    //这里为二维码的1/5
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            // Scaling around the QR centre and drawing the logo at ((srcWidth - logoWidth) / 2,
            // (srcHeight - logoHeight) / 2) puts the logo's centre on the pivot, so it stays
            // centred after shrinking.
            Canvas canvas = new Canvas(bitmap);
            //二维码
            canvas.drawBitmap(source, 0, 0, null);
            //缩放log
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            //logo
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;

    }


    @Override
    public String getActivityName() {
        // Fixed name reported to the SurveyFinalActivity base.
        return "ProductMultShowActivity";
    }

}
