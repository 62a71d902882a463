/*
 * Toggles one joke's favourite state from its button in JokePagerAdapter: removing only clears the
 * locally saved id, while adding also sends an addFavorite request. The button's selected state
 * follows the new state, and owner.onComplete() runs after either branch.
 */
package com.galrifen.jokes;

import android.view.View;
import android.widget.ImageButton;

import com.galrifen.gmyl.task.UserRequests;
import com.galrifen.gmyl.util.SharedPrefs;

final class FavoriteToggleClickListener implements View.OnClickListener {

    final JokePagerAdapter owner;
    private final ImageButton button;
    private final int jokeId;

    FavoriteToggleClickListener(JokePagerAdapter owner, int jokeId, ImageButton button) {
        this.owner = owner;
        this.jokeId = jokeId;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (SharedPrefs.isFavId(owner.context, jokeId)) {
            SharedPrefs.removeFavId(owner.context, jokeId);
            button.setSelected(false);
        } else {
            UserRequests.getInstance().addFavorite(owner.context, jokeId + "");
            SharedPrefs.saveFavId(owner.context, jokeId);
            button.setSelected(true);
        }
        owner.onComplete();
    }
}
