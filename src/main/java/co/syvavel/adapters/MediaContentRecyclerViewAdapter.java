/*
 * Shows a tour's media links as rows, each displaying plain text, an inline video or a link card,
 * chosen from the link's URL. Each holder owns a SimpleExoPlayer. It is created in the holder's
 * constructor, released and set to null in onViewRecycled, and created again at the start of the
 * next bind, so a bind always has a player. For YouTube URLs, the row shows a thumbnail while
 * showYoutubeUrl resolves a stream and prepares the player; playVideo prepares other video URLs
 * directly. Taps and long presses go to the context, which must implement OnMediaLinkListener.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import co.syvavel.R;
import co.syvavel.connections.HttpRequestManager;
import co.syvavel.entities.Land;
import co.syvavel.entities.MediaLink;
import co.syvavel.enums.Environment;
import co.syvavel.interfaces.OnMediaLinkListener;
import co.syvavel.utils.StringUtils;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.List;

public class MediaContentRecyclerViewAdapter extends RecyclerView.Adapter<MediaContentRecyclerViewAdapter.ViewHolder> {

    private List<MediaLink> mediaLinkList;
    private Context context;
    private OnMediaLinkListener listener;
    /**
     * When false, rows with a URL hide the hold-to-delete hint.
     */
    private boolean tourOwner;
    /**
     * The placeholder inside the thumbnail URL template resource, replaced by the YouTube id
     * during bind.
     */
    private static final String YOUTUBE_URL_TAG =  "{YOUTUBE_URL}";


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgMediaLink;
        private TextView txtHoldToDelete;
        private TextView textMediaText;
        private TextView textVideoDescription;
        private RelativeLayout mediaLink;
        private LinearLayout videoComponent;
        private LinearLayout linkContent;
        private TextView textLinkDescription;
        private final ImageView imageThumbnail;
        private final ImageView thumbnailPlay;
        private SimpleExoPlayer player;
        private PlayerView playerView;
        private String downloadUrlPdf;

        public ViewHolder(View view) {
            super(view);

            imgMediaLink = view.findViewById(R.id.media_link_image_view);
            txtHoldToDelete = view.findViewById(R.id.text_view_delete);
            textMediaText = view.findViewById(R.id.text_media_text);
            textVideoDescription = view.findViewById(R.id.textVideoDescription);
            mediaLink = view.findViewById(R.id.mediaLink);
            videoComponent = view.findViewById(R.id.videoComponent);
            linkContent = view.findViewById(R.id.linkContent);
            textLinkDescription = view.findViewById(R.id.textLinkDescription);
            imageThumbnail = view.findViewById(R.id.imageThumbnail);
            thumbnailPlay = view.findViewById(R.id.thumbnailPlay);
            // Each holder creates one player when it is constructed. Later binds reuse that player
            // with a new media source until the holder is recycled, which releases it.
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
            playerView = view.findViewById(R.id.video_view);
            playerView.setPlayer(player);
            // A prepared player stays paused until play-when-ready is set, as the thumbnail tap
            // below does.
            player.setPlayWhenReady(false);

            // Production reads the production PDF route string; any other environment reads the
            // staging one.
            if (Land.getEnvironment() == Environment.Production)
                downloadUrlPdf = context.getString(R.string.download_route_pdf_prod);
            else
                downloadUrlPdf = context.getString(R.string.download_route_pdf_stag);

        }
    }

    public MediaContentRecyclerViewAdapter(Context context, List<MediaLink> mediaLinkList, boolean owner) {
        this.context = context;
        this.mediaLinkList = mediaLinkList;
        this.tourOwner = owner;
        // Throws ClassCastException if the context does not implement OnMediaLinkListener.
        this.listener = (OnMediaLinkListener) context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_media_content_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The shared Volley image loader serves both YouTube thumbnails and link preview images.
        ImageLoader imageLoader = HttpRequestManager.getInstance(context).getImageLoader();
        final MediaLink link = mediaLinkList.get(position);
        // A recycled holder released its player, so it gets a new one.
        if (holder.player == null) {
            holder.player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
            holder.playerView.setPlayer(holder.player);
        }
        try {

            // Every optional section is hidden first, and the chosen branch then shows only its
            // own, so a recycled row never keeps the previous link's layout.
            holder.textMediaText.setVisibility(View.GONE);
            holder.videoComponent.setVisibility(View.GONE);
            holder.linkContent.setVisibility(View.GONE);
            holder.imageThumbnail.setVisibility(View.GONE);
            holder.thumbnailPlay.setVisibility(View.GONE);

            // An empty URL gives a text-only row showing the description. A null URL throws here
            // and is caught below, which leaves every section hidden.
            if (link.getUrl().isEmpty()) {
                holder.textMediaText.setVisibility(View.VISIBLE);
                holder.textMediaText.setText(link.getDescription());
            } else {
                // The URL pattern comes from a string resource. Matching URLs are split into video
                // and plain web links, and the others go on to the PDF and image checks.
                if (StringUtils.regexValidation(context.getResources().getString(R.string.text_url), link.getUrl())) {
                    //Url link
                    if (StringUtils.isVideoLink(link.getUrl())) {
                        //Video link
                        holder.textVideoDescription.setText(link.getDescription());
                        holder.imgMediaLink.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.videoComponent.setVisibility(View.VISIBLE);

                        if (StringUtils.isYoutubeLink(link.getUrl())) {
                            // The thumbnail URL is the template with the video id in place of the
                            // tag. It loads into imageThumbnail with a placeholder while loading
                            // and no error image, since 0 is passed.
                            holder.imageThumbnail.setVisibility(View.VISIBLE);
                            holder.thumbnailPlay.setVisibility(View.VISIBLE);
                            //Load thumbnail
                            imageLoader.get(context.getString(R.string.youtubeLinkThumbnail).replace(YOUTUBE_URL_TAG,StringUtils.getYoutubeId(link.getUrl())), ImageLoader.getImageListener(holder.imageThumbnail, R.drawable.ph_background_image, 0));
                            // Stream resolution starts now. The thumbnail and play icon stay
                            // visible until the user taps the thumbnail.
                            showYoutubeUrl(link, holder, position);
                        } else {
                            //Not Youtube Link Play here
                            playVideo(link.getUrl(), holder.player);
                        }
                    } else {
                        // A web link that is not a video shows as a link card with its
                        // description.
                        holder.linkContent.setVisibility(View.VISIBLE);
                        holder.textLinkDescription.setText(link.getDescription());
                    }
                } else {
                    // Only URLs that failed the URL pattern reach the PDF check.
                    if (StringUtils.isPdfLink(link.getUrl())) {
                        //pdf link
                        holder.linkContent.setVisibility(View.VISIBLE);
                        holder.textLinkDescription.setText(link.getDescription());
                    } else {
                        // With an image URL, the card also loads that image and falls back to the
                        // no-image drawable. Without one, only a cloud icon is set, and the link
                        // card stays hidden.
                        if(link.getImgUrl() != null){
                            holder.linkContent.setVisibility(View.VISIBLE);
                            holder.textLinkDescription.setText(link.getDescription());
                            imageLoader.get(link.getImgUrl(), ImageLoader.getImageListener(holder.imgMediaLink, R.drawable.no_image_available, 0));
                        }
                        else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_cloud_circle);
                            holder.imgMediaLink.setImageDrawable(drawable);
                        }
                    }
                }

                // Only non-owners have the hint hidden here, and rows with an empty URL skip this
                // step.
                if (!tourOwner) {
                    holder.txtHoldToDelete.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex){
            // The exception is only printed, and the click listeners below are still attached.
            ex.printStackTrace();
        }

        // Each listener captures this bind's link, so a tap reports the link the row showed when
        // it was last bound.
        holder.imgMediaLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMediaLinkItemClicked(link);
            }
        });

        holder.imgMediaLink.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMediaLinkItemLongPressed(link);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        holder.imageThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting play-when-ready before the stream is prepared is allowed: ExoPlayer
                // starts playback as soon as preparation finishes.
                holder.imageThumbnail.setVisibility(View.GONE);
                holder.thumbnailPlay.setVisibility(View.GONE);
                holder.player.setPlayWhenReady(true);
            }
        });

        holder.linkContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLinkMediaItemClicked(link);
            }
        });
    }

    /**
     * A row leaving the list releases its player, so a started video stops and the holder's next
     * link does not start playing.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        holder.player.release();
        holder.player = null;
    }

    @Override
    public int getItemCount() {
        return mediaLinkList.size();
    }

    public void updateMediaLinksRecyclerView(){
        // Rebinds every row, which prepares each visible video row's player again.
        notifyDataSetChanged();
    }

    /**
     * Resolves a YouTube page URL into a direct stream, then prepares the holder's player with it
     * while the holder still shows the row at this position.
     */
    private void showYoutubeUrl(MediaLink link, final ViewHolder holder, final int position){

        String youtubeLink = link.getUrl();

        try {
            new YouTubeExtractor(context) {
                @Override
                protected void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                    // A holder rebound to another row reports a different position, and a recycled
                    // holder reports none. Either way the check fails, so the holder is not given
                    // this stream.
                    if (sparseArray != null && holder.getAdapterPosition() == position) {
                        // Play the first stream format that was found
                        int itag = sparseArray.keyAt(0);
                        String downloadUrl = sparseArray.get(itag).getUrl();
                        playVideo(downloadUrl,holder.player);
                    }
                }
            }.extract(youtubeLink, true, true);
        } catch (Exception ex) {
            // Extraction errors are only logged at debug level. The row keeps its thumbnail, and
            // no stream is prepared.
            Log.d(ProfilePictureView.TAG, "showYoutubeUrl: "+ex.getMessage());
        }
    }

    /**
     * Prepares the given player with a progressive source built from the URL, without starting
     * playback.
     */
    private void playVideo(String url,SimpleExoPlayer youTubeExoPlayer) {
        Uri videoUri = Uri.parse(url);
        // The app's package name is sent as the HTTP user agent for stream requests.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(context.getApplicationContext().getPackageName());
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        // prepare replaces any source the player held, and playback waits on the play-when-ready
        // flag, which starts false.
        youTubeExoPlayer.prepare(mediaSource);
    }
}
