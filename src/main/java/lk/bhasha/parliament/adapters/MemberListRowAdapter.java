/*
 * Binds ListOfMember items to RecyclerView rows with a bold name, the party with an optional
 * district, and a profile photo loaded asynchronously by Universal Image Loader's shared
 * singleton. The constructor builds the display options. onCreateViewHolder configures the
 * singleton if it has not been set up yet and creates the rendering engine that onBindViewHolder
 * uses. A null list gives zero rows.
 */
package lk.bhasha.parliament.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.model.ListOfMember;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class MemberListRowAdapter extends RecyclerView.Adapter<MemberListRowAdapter.ListOfMemeberViewHolder> {
    private SettRenderingEngine renderingEngine;
    private List<ListOfMember> listOfMembers;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public MemberListRowAdapter(List<ListOfMember> listOfMembers) {
        this.listOfMembers = listOfMembers;
        // If a load fails, default_photo is shown. Images are cached in memory and on disk, left
        // unscaled and decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ListOfMemeberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loader is a process-wide singleton, so it is configured only if nothing has set it
        // up yet. After that, every adapter uses the first configuration: a weak-reference memory
        // cache, 10 loading threads, and one cached size per image in memory.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    parent.getContext())
                    .memoryCache(new WeakMemoryCache())
                    .threadPoolSize(10)
                    .denyCacheImageMultipleSizesInMemory()
                    .build();
            imageLoader.init(config);

        }
        // The engine is replaced on every holder creation, and all binds use the latest one.
        renderingEngine = new SettRenderingEngine(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_list_of_memeber_list_row, null);
        return new ListOfMemeberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListOfMemeberViewHolder holder, int position) {
        ListOfMember listOfMember = listOfMembers.get(position);
        // The name is rendered first and then wrapped in <b> tags and parsed with Html.fromHtml,
        // so any markup characters in the rendered name are parsed as HTML as well.
        holder.memeberName.setText(Html.fromHtml("<b>"+renderingEngine.getSettString(listOfMember.getMember_name()) + "</b>"));
        String memberDistric = listOfMember.getMember_district();
        try {
            // Without a district, the " - " separator is left out too. If rendering throws, the
            // trace is printed and the party text is cleared.
            if (memberDistric != null && !memberDistric.equals(""))
                holder.memberPartynDistrict.setText(renderingEngine.getSettString(listOfMember.getMember_party() + " - " + memberDistric));
            else
                holder.memberPartynDistrict.setText(renderingEngine.getSettString(listOfMember.getMember_party()));
        }
        catch (Exception e){
            e.printStackTrace();
            holder.memberPartynDistrict.setText("");
        }
        // The photo URL is loaded into this holder's image view with the shared options, so a
        // missing or failed image falls back to default_photo.
        imageLoader.displayImage(listOfMember.getMember_profile_pic(), holder.memeberImage, options);
    }

    @Override
    public int getItemCount() {
        return listOfMembers != null ? listOfMembers.size() : 0;
    }

    public class ListOfMemeberViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView memeberImage;
        private TextViewPlus memeberName,memberPartynDistrict;
        public ListOfMemeberViewHolder(View itemView) {
            super(itemView);
            memeberImage = (CircleImageView)itemView.findViewById(R.id.img_member_image);
            memeberName = (TextViewPlus)itemView.findViewById(R.id.txt_member_name);
            memberPartynDistrict = (TextViewPlus)itemView.findViewById(R.id.txt_member_party_district);
        }
    }
}
