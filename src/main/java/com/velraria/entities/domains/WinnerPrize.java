/*
 * Describes a contest winner's prize as cash, a gift card or a physical item, chosen by the option
 * code. isDataValid checks the fields each option needs, and formattedString turns the prize into
 * display text. Both branch on option, and each treats an unrecognised code as a fallback case.
 */
package com.velraria.entities.domains;

import com.google.firebase.database.Exclude;

import org.apache.commons.lang3.StringUtils;

public class WinnerPrize  extends BaseEntity {

    public static final int OPTION_CASH      = 0;
    public static final int OPTION_GIFT_CARD = 1;
    public static final int OPTION_PHYSICAL = 2;

    /**
     * Defaults to 0, so a prize read without an option counts as cash.
     */
    private int option;

    private double amount;
    private String currency;

    private String name;
    private String type;
    private String desc;

    public WinnerPrize() {

    }
    
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    /**
     * Marked excluded so Firebase does not store it as a derived giftCard property.
     */
    @Exclude
    public boolean isGiftCard() {
        return getOption() == OPTION_GIFT_CARD;
    }

    @Exclude
    public boolean isPhysical() {
        return getOption() == OPTION_PHYSICAL;
    }

    @Exclude
    public boolean isDataValid() {
        if(this.option == OPTION_GIFT_CARD) {
            return StringUtils.isNotBlank(name) && StringUtils.isNotBlank(type)
                    && amount > 0 && StringUtils.isNotBlank(currency);
        } else if(this.option == OPTION_PHYSICAL) {
            return StringUtils.isNotBlank(name) && StringUtils.isNotBlank(type)
                    && StringUtils.isNotBlank(desc);
        } else {
            return (amount > 0)
                    && StringUtils.isNotBlank(currency);
        }
    }

    @Exclude
    public String formattedString() {
        String text;
        if(option == WinnerPrize.OPTION_CASH) {
            text = ContestUtil.formatCurrency(getAmount(), getCurrency());
        } else if(option == WinnerPrize.OPTION_GIFT_CARD) {
            text = getName() + " - " + ContestUtil.formatCurrency(getAmount(), getCurrency());
        } else {
            text = name + " - " + type;
        }

        // Formatting an empty string, then a space, then the text gives the text with one leading
        // space, so "A - B" becomes " A - B".
        return String.format("%s %s", "", text);
    }

}
