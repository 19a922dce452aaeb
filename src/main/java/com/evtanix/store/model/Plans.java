/*
 * One promotion applied to an order: its type, its name, the gifts it gives and the amount it
 * saves.
 */
package com.evtanix.store.model;

import java.math.BigDecimal;
import java.util.List;

public class Plans {

    private PromotionType type; // 活动类型
    private String name; // 活动名称
    /**
     * Null until set; each Gift in the list carries its own name and value.
     */
    private List<Gift> gifts; // 赠品
    /**
     * BigDecimal, so adding savings across plans keeps exact cents, e.g. 0.10 + 0.20 gives 0.30.
     */
    private BigDecimal promotionSavedAmount; // 优惠金额

    public PromotionType getType() {
        return type;
    }

    public void setType(PromotionType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public BigDecimal getPromotionSavedAmount() {
        return promotionSavedAmount;
    }

    public void setPromotionSavedAmount(BigDecimal promotionSavedAmount) {
        this.promotionSavedAmount = promotionSavedAmount;
    }
}
