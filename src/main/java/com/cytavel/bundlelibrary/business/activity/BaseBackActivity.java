/*
 * Activity base that binds a TopBar view from the layout and routes its left, right text, title,
 * right image and second right image clicks to overridable hooks. The bar is looked up in
 * initViews, which BaseActivity.onCreate calls after setContentView. The setters do nothing when
 * the layout has no view with the getTopBarId() id.
 */
package com.cytavel.bundlelibrary.business.activity;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.view.TopBar;

public abstract class BaseBackActivity extends BaseActivity {

    /**
     * Null until initViews runs, and stays null if the layout has no view with getTopBarId().
     */
    protected TopBar topBar;

    public void setTopBarIcon(int resId) {
        if (topBar != null) {
            topBar.setTitleImage(resId);
        }
    }

    public void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void setRightActionText(String rightActionText) {
        if (topBar != null) {
            topBar.setRightAction(rightActionText);
        }
    }

    /**
     * Override to bind a TopBar that uses a different id.
     */
    public int getTopBarId() {
        return R.id.top_bar;
    }

    public TopBar getTopBar() {
        return topBar;
    }

    @Override
    protected void initViews() {
        // Calling super first keeps any view setup from BaseActivity ahead of the bar lookup.
        super.initViews();
        topBar = findViewById(getTopBarId());
        if (topBar != null) {
            topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
                @Override
                public void onAction() {
                    onLeftAction();
                }
            });

            topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                @Override
                public void onAction() {
                    onRightAction();
                }
            });

            topBar.setOnTitleClickListener(new TopBar.OnTitleClickListener() {
                @Override
                public void onTitleClick() {
                    onTitleClicked();
                }
            });

            topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
                @Override
                public void onAction() {
                    onRightImgAction();
                }
            });

            topBar.setOnRightOtherImgClickListener(new TopBar.OnRightOtherImgClickListener() {
                @Override
                public void onAction() {
                    onRightOtherImgAction();
                }
            });

        }
    }

    /**
     * By default the left action closes the activity, which goes through BaseActivity.finish() and
     * its fade transition.
     */
    protected void onLeftAction() {
        finish();
    }

    /**
     * The remaining hooks are empty, so bar clicks that a subclass does not override do nothing.
     */
    protected void onTitleClicked() {
    }

    protected void onRightAction() {
    }

    protected void onRightImgAction() {

    }

    protected void onRightOtherImgAction() {

    }
}
