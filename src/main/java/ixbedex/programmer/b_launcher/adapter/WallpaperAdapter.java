/*
 * Shows a grid of wallpaper thumbnails named by the strings in list_wallpaper, downloading each
 * from a remote script. getView uses a cached Bitmap for the position when there is one. Otherwise
 * it starts a DownloadImage task that fetches and decodes off the UI thread, then sets the
 * ImageView and fills the cache slot in onPostExecute. The cache is a plain array indexed by the
 * list position.
 */
package ixbedex.programmer.b_launcher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import ixbedex.programmer.b_launcher.R;

public class WallpaperAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> list_wallpaper;
    /**
     * Cache slots parallel list_wallpaper by index; a null slot means not yet loaded or the last
     * download failed.
     */
    Bitmap list_wallpaper_bitmap[];

    public WallpaperAdapter(Context context, ArrayList<String> list_wallpaper){
        this.context=context;
        this.list_wallpaper = list_wallpaper;
        // Sized once, so the list must not grow after construction, because positions past the
        // original size have no cache slot.
        this.list_wallpaper_bitmap = new Bitmap[this.list_wallpaper.size()];
    }

    @Override
    public int getCount() {
        return list_wallpaper.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_wallpaper,parent,false);

        ImageView img = (ImageView) view.findViewById(R.id.img);

            if(list_wallpaper_bitmap[position]!=null){
                img.setImageBitmap(list_wallpaper_bitmap[position]);
            }
            else{
                // The wallpaper name is appended as the image query parameter; the target view
                // travels with the task so the result lands in this cell.
                DownloadImage downloadImage = new DownloadImage(position,"http://wallpapers.example/b_launcher/wallpaper/download_small.php?image=" + list_wallpaper.get(position), img);
                downloadImage.execute();
            }


        return view;
    }


    /**
     * The URL comes through the constructor rather than execute's varargs, which are ignored.
     */
    class DownloadImage extends AsyncTask<String,Void,Bitmap> {
        int position;
        String image;
        ImageView imageView;
        public DownloadImage(int position,String image,ImageView imageView){
            this.position=position;
            this.image=image;
            this.imageView=imageView;
        }
        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;

            try{
                URL url = new URL(image);
                InputStream is = new BufferedInputStream(url.openStream());
                // decodeStream yields null when the bytes are not a decodable image, and bitmap
                // also stays null when opening or reading throws.
                bitmap=BitmapFactory.decodeStream(is);
                is.close();

            }catch (MalformedURLException m){
                m.printStackTrace();
            }catch (IOException i){
                i.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread; a null result clears the image and leaves the slot null, so
            // the next bind of that position downloads again.
            imageView.setImageBitmap(bitmap);
                list_wallpaper_bitmap[position] = bitmap;
        }
    }
}
