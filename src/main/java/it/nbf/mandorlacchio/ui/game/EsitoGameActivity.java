/*
 * Shows the outcome of a game play, received as a GameParams under "GAME_PARAM". onCreate styles
 * the screen and, when the result is not a success, shows the unregistered message and stops.
 * Otherwise it prepares an AudioPlayer and picks a presentation by action type: "02" shows an
 * optional image and plays the audio at once, "03" puts a scratch card over the image and plays
 * the audio once it is revealed, and any other type just plays the audio. The player and the
 * reveal timer are kept in fields, so onDestroy can cancel the timer and release the player.
 */
package it.nbf.mandorlacchio.ui.game;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.cooltechworks.views.ScratchImageView;

import it.nbf.mandorlacchio.databinding.EsitoGameBinding;
import it.nbf.mandorlacchio.helpers.AudioPlayer;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.Advertisement;

import java.util.Timer;
import java.util.TimerTask;

public class EsitoGameActivity extends FidelityBaseActivity {

    /**
     * Assigned only after a successful result; it stays null on the early-return paths, which is
     * why onDestroy checks it.
     */
    AudioPlayer game;
    /**
     * Created only for action type "03"; onDestroy cancels it and sets it to null, which the
     * scheduled task checks before revealing.
     */
    Timer revealTimer;


    /**
     * Button handler referenced by name; it hands over to openSavedMenuItem.
     */
    public void esitogame_onNuovoClick(View view) {
        openSavedMenuItem();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final GameParams params = getIntent().getParcelableExtra("GAME_PARAM");

        // Without the extra, onCreate returns before any layout is set, and the failure is only
        // logged.
        if (params == null) {

            CrashLogger.logDebug("SP_EsitoGameAct","111- param null");
            return;

        }

        final EsitoGameBinding binding = EsitoGameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setTitle(params.getResultTitle());
        setHeaderBackground(binding.gameLayout);
        setupMenu();

        SpUtility.tintButtonDrawables(binding.proseguiButton, getBc02Color());
        binding.errorsText.setTextColor(getFc02Color());
        binding.instructionsText.setTextColor(getFc02Color());
        binding.descriptionText.setTextColor(getFc02Color());
        binding.okDescriptionText.setTextColor(getFc02Color());

        binding.proseguiButton.setText(params.getAltPlayLabel());


        Advertisement result = params.getResult();

        // An unsuccessful result returns before the AudioPlayer is built, so no audio is prepared
        // or played and game stays null.
        if (!result.isSuccess()) {

            binding.errorsText.setVisibility(View.VISIBLE);
            binding.errorsText.setText(params.getUnregisteredMessage());
            return;

        }

        AudioPlayer audio = new AudioPlayer();
        audio.setPath(result.getAudioUrl());
        // The player is prepared here so the play calls in each branch below start from a prepared
        // source.
        audio.prepare();


        this.game = audio;

        binding.descriptionText.setText(result.getMessage());

        if (!params.getAltAction().equals(""))  {

            binding.instructionsText.setVisibility(View.VISIBLE);
            binding.instructionsText.setText(params.getAltAction());

        }
        // The game title is shown only when the result code is exactly "OK" and the title is
        // non-empty.
        if (result.getResult().equals("OK") && !params.getGameTitle().equals("")) {

            binding.okDescriptionText.setVisibility(View.VISIBLE);
            binding.okDescriptionText.setText(params.getGameTitle());
        }


        switch (params.getActionType()) {

            // image with audio
            case "02":

                if (result.getImageUrl().equals("")) {

                    binding.image.setVisibility(View.GONE);

                }

                else {

                    binding.image.setVisibility(View.VISIBLE);
                    GraphicUtility.loadImage(result.getImageUrl(), binding.image);

                }

                this.game.play();
                break;

            // scratch card, audio plays once revealed
            case "03":

                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when onRevealed shows it.
                binding.proseguiButton.setVisibility(View.INVISIBLE);

                if (result.getImageUrl().equals("")) {

                    binding.image.setVisibility(View.GONE);
                }
                else {

                    binding.image.setVisibility(View.VISIBLE);
                    GraphicUtility.loadImage(result.getImageUrl(), binding.image);

                }

                // The scratch view's own image is set to a transparent drawable, while the result
                // picture itself sits in binding.image.
                Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                binding.scratchImage.setImageDrawable(transparentDrawable);
                binding.scratchImage.setVisibility(View.VISIBLE);
                binding.scratchImage.setRevealListener(new ScratchImageView.IRevealListener() {
                    @Override
                    public void onRevealPercentChangedListener(ScratchImageView scratchImageView, float v) {

                        // v is the scratched fraction; past 0.7, for example at 0.72, the whole
                        // card is revealed, so the user need not scratch every pixel.
                        if (v > 0.7) {

                            binding.scratchImage.reveal();
                        }
                    }

                    @Override
                    public void onRevealed(ScratchImageView scratchImageView) {

                        // Once revealed, the instructions are hidden with INVISIBLE so the texts
                        // below them keep their place.
                        if (binding.instructionsText.getVisibility() == View.VISIBLE) {

                            binding.instructionsText.setVisibility(View.INVISIBLE);
                        }

                        binding.proseguiButton.setVisibility(View.VISIBLE);
                        game.play();

                    }
                });

                // Fallback reveal: 30000 ms (30 seconds) after setup the card reveals itself even
                // if it was never scratched. Timer runs on its own thread, so the reveal is posted
                // to the UI thread.
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once onDestroy has set revealTimer to null, a task that is
                                // already queued does nothing.
                                if (revealTimer == null) return;
                                binding.scratchImage.reveal();
                            }
                        });
                    }
                };

                revealTimer = new Timer();
                revealTimer.schedule(tt, 30000);
                break;

            default:
                this.game.play();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and cleared first, so no pending reveal can call play on a player
        // after it has been released.
        if (revealTimer != null) {
            revealTimer.cancel();
            revealTimer = null;
        }
        if (game != null) {

            game.release();
        }
    }
}
