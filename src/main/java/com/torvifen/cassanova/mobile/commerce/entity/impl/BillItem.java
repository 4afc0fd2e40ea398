/*
 * Models one bill line of an order as a tree of nested static classes that mirror the server's
 * JSON. The line points to its SKU, and the SKU points to its item and that item's images. The
 * line and each course item carry their own chosen option values with prices. No class has setters
 * or a constructor with arguments, so the private fields can only be filled by something that
 * writes them directly, such as a reflection-based JSON mapper, and callers only read them through
 * the getters.
 */
package com.torvifen.cassanova.mobile.commerce.entity.impl;

import java.math.BigDecimal;
import java.util.List;

/** A line of an order's bill, as the server sends it. Plain fields with getters, read both ways by the app. */
public class BillItem {
    /**
     * Every field is a boxed type, so an absent value is null; unboxing one, as in if (getMenu()),
     * throws NullPointerException when the server left it out.
     */
    private Boolean shippingCost;
    private BigDecimal percentageVariation;
    private Boolean menu;
    private Boolean composition;
    private String idCategory;
    private String idItem;
    private String idSku;
    private String idTax;
    private String idDepartment;
    /**
     * Amounts are BigDecimal so prices keep their decimal digits exactly; quantity is BigDecimal
     * too, so it can hold fractions such as 0.350.
     */
    private BigDecimal price;
    private BigDecimal quantity;
    private BillSku sku;
    /**
     * Option values chosen for the line itself, each with its own price or percentage price; these
     * are apart from the option values that define the SKU inside sku.
     */
    private List<BillOptionValue> itemOptionValues;
    /**
     * Items chosen in the courses of a menu or composition, each a full line of its own with ids,
     * quantity and price.
     */
    private List<BillCourseSku> billItemCourseSkus;

    public Boolean getShippingCost() { return shippingCost; }
    public BigDecimal getPercentageVariation() { return percentageVariation; }
    public Boolean getMenu() { return menu; }
    public Boolean getComposition() { return composition; }
    public String getIdCategory() { return idCategory; }
    public String getIdItem() { return idItem; }
    public String getIdSku() { return idSku; }
    public String getIdTax() { return idTax; }
    public String getIdDepartment() { return idDepartment; }
    public BigDecimal getPrice() { return price; }
    public BigDecimal getQuantity() { return quantity; }
    public BillSku getSku() { return sku; }
    public List<BillOptionValue> getItemOptionValues() { return itemOptionValues; }
    public List<BillCourseSku> getBillItemCourseSkus() { return billItemCourseSkus; }

    /**
     * Shared by the line and by each course item, so both describe their SKU the same way.
     */
    public static class BillSku {
        private String descriptionLabel;
        private BillSkuItem item;
        private List<BillSkuOptionValue> skuOptionValues;

        public String getDescriptionLabel() { return descriptionLabel; }
        public BillSkuItem getItem() { return item; }
        public List<BillSkuOptionValue> getSkuOptionValues() { return skuOptionValues; }
    }

    public static class BillSkuItem {
        private String description;
        private Boolean soldByWeight;
        private List<BillItemImage> itemImages;

        public String getDescription() { return description; }
        public Boolean getSoldByWeight() { return soldByWeight; }
        public List<BillItemImage> getItemImages() { return itemImages; }
    }

    public static class BillItemImage {
        private String imageUrl;

        public String getImageUrl() { return imageUrl; }
    }

    /**
     * Two levels deep because each SKU's option value comes wrapped in its binding, which holds
     * the option value's id next to its data.
     */
    public static class BillSkuOptionValue {
        private BillOptionValueBinding optionValueBinding;

        public BillOptionValueBinding getOptionValueBinding() { return optionValueBinding; }
    }

    public static class BillOptionValueBinding {
        private String idOptionValue;
        private BillOptionValueData optionValue;

        public String getIdOptionValue() { return idOptionValue; }
        public BillOptionValueData getOptionValue() { return optionValue; }
    }

    /**
     * Reused by bindings and by chosen option values; valueType is a plain String here, not the
     * OptionValueType enum of OptionValue, so it is compared as text.
     */
    public static class BillOptionValueData {
        private String value;
        private String valueType;

        public String getValue() { return value; }
        public String getValueType() { return valueType; }
    }

    public static class BillOptionValue {
        private String idOptionValue;
        private BigDecimal price;
        private BigDecimal percentagePrice;
        private BillOptionValueData optionValue;

        public String getIdOptionValue() { return idOptionValue; }
        public BigDecimal getPrice() { return price; }
        public BigDecimal getPercentagePrice() { return percentagePrice; }
        public BillOptionValueData getOptionValue() { return optionValue; }
    }

    /**
     * Carries its own tax, department and category ids, separate from those of the line it belongs
     * to.
     */
    public static class BillCourseSku {
        private String idSku;
        private String idCategory;
        private String idItem;
        private String idTax;
        private String idDepartment;
        private BigDecimal quantity;
        private BigDecimal price;
        private BigDecimal componentPrice;
        private BigDecimal multiplier;
        private BillSku sku;
        private BillCourse course;
        private List<BillOptionValue> courseSkuOptionValues;

        public String getIdSku() { return idSku; }
        public String getIdCategory() { return idCategory; }
        public String getIdItem() { return idItem; }
        public String getIdTax() { return idTax; }
        public String getIdDepartment() { return idDepartment; }
        public BigDecimal getQuantity() { return quantity; }
        public BigDecimal getPrice() { return price; }
        public BigDecimal getComponentPrice() { return componentPrice; }
        public BigDecimal getMultiplier() { return multiplier; }
        public BillSku getSku() { return sku; }
        public BillCourse getCourse() { return course; }
        public List<BillOptionValue> getCourseSkuOptionValues() { return courseSkuOptionValues; }
    }

    public static class BillCourse {
        private String id;
        private String description;

        public String getId() { return id; }
        public String getDescription() { return description; }
    }
}
