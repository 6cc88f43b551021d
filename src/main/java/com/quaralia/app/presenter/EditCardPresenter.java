/*
 * Loads the cards the user may arrange for a portal tab, splits them into shown cards and the
 * rest, lets taps move cards between the two lists, and saves the order of the shown cards.
 * favCards and otherCards are the same list objects given to the view, so they are cleared and
 * refilled in place and the view is told to redraw after each change. saveData sends only the row
 * guids of favCards, in their current order, as a JSON array string.
 */
package com.quaralia.app.presenter;

import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.interceptor.Transformer;
import com.quaralia.core.rxjava.observer.DataObserver;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.recyclerview.RvItemClick;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑首页卡片：getCanOperateCard 取得可操作的卡片（ischecked "1" 为已显示），
 * 点击在“已显示 / 其他”间移动，保存时以已显示卡片的顺序调用 orderMyCard
 */
public class EditCardPresenter implements IEditCard.IPresenter {
    private final IPageControl pageControl;
    private final IEditCard.IView view;
    private final String portalGuid;
    private final String tabGuid;
    private final List<ICardBean> favCards = new ArrayList<>();
    private final List<ICardBean> otherCards = new ArrayList<>();

    public EditCardPresenter(IPageControl pageControl, IEditCard.IView view, String portalGuid, String tabGuid) {
        this.pageControl = pageControl;
        this.view = view;
        this.portalGuid = portalGuid;
        this.tabGuid = tabGuid;
    }

    @Override
    public void start() {
        pageControl.showLoading();
        SystemApiCall.getCanOperateCard(portalGuid, tabGuid).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                pageControl.hideLoading();
                // A missing or non-array cardlist becomes an empty array, so both lists end up
                // empty.
                JsonArray cardList = data != null && data.get("cardlist") instanceof JsonArray ? data.getAsJsonArray("cardlist") : new JsonArray();
                List<ICardBean> cards = new Gson().fromJson(cardList, new TypeToken<List<ICardBean>>() {
                }.getType());
                favCards.clear();
                otherCards.clear();
                // Only the exact string "1" counts as shown; any other value, including null, puts
                // the card in the other list.
                for (ICardBean card : cards) {
                    ("1".equals(card.ischecked) ? favCards : otherCards).add(card);
                }
                view.showOrderCards(favCards, otherCards);
                view.notifyDataSetChanged();
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                pageControl.hideLoading();
                pageControl.toast(msg);
            }
        });
    }

    /**
     * 点击已显示列表（rv_fav）中的卡片移到其他，反之移到已显示末尾
     */
    @Override
    public RvItemClick.OnRvItemClickListener getItemClickListener() {
        return (adapter, itemView, position) -> {
            // The list is told apart by the id of the RecyclerView holding the tapped item, so any
            // list other than rv_fav is treated as the other cards.
            boolean fromFav = ((View) itemView.getParent()).getId() == R.id.rv_fav;
            List<ICardBean> from = fromFav ? favCards : otherCards;
            // Ignores stale positions, e.g. a tap delivered after the list shrank.
            if (position < 0 || position >= from.size()) {
                return;
            }
            ICardBean card = from.remove(position);
            // A moved card goes to the end of the target list, and its ischecked flag is flipped
            // to match that list.
            card.ischecked = fromFav ? "0" : "1";
            (fromFav ? otherCards : favCards).add(card);
            view.notifyDataSetChanged();
        };
    }

    @Override
    public void saveData() {
        JsonArray order = new JsonArray();
        for (ICardBean card : favCards) {
            // e.g. shown cards with guids a then b produce the string ["a","b"].
            order.add(card.rowguid);
        }
        pageControl.showLoading();
        SystemApiCall.orderMyCard(order.toString(), portalGuid).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                pageControl.hideLoading();
                view.saveSuccess();
            }

            @Override
            protected void onError(int code, String msg, JsonObject data) {
                pageControl.hideLoading();
                pageControl.toast(msg);
            }
        });
    }
}
