package com.tordanex.view.navigation;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;

import java.util.ArrayList;
import java.util.List;

/**
 * Bucket of the activities of one product, on the Applications tab of the navigator.
 */
@SuppressWarnings("serial")
public class NavigationProductBucket extends AbstractNavigationBucket {

    /**
     * Names of the data that lists the activities of a product: [0] view file and [1] data source
     * of the activities, [2] table and [3] field of the product, [4] activity id field, [5] title
     * field, [6] summary field, [7] display order field, [8] role name field, [9] icon file field.
     * They are hidden (blank) in the given code; they are not known here and stay blank.
     */
    private static final String[] NAMES =
            { "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(),
                    "".intern(), "".intern(), "".intern(), "".intern() };

    /**
     * Id of the product of this bucket.
     */
    private String productId;

    /**
     * The activities of the product.
     */
    private List<NavigationActivity> activities = new ArrayList<NavigationActivity>();

    /**
     * Public constructor.
     */
    public NavigationProductBucket() {
        super();
        this.bucketType = NavigationBucketType.PRODUCT;
    }

    /**
     * @return the id of the product of this bucket.
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * @param productId the id of the product of this bucket.
     */
    public void setProductId(final String productId) {
        this.productId = productId;
    }

    /**
     * @return the activities of the product, in their display order.
     */
    public List<NavigationActivity> getActivities() {
        return this.activities;
    }

    /**
     * @param activities the activities of the product.
     */
    public void setActivities(final List<NavigationActivity> activities) {
        this.activities = activities;
    }

    /**
     * Assign the activities of the given product to this bucket, if it is the bucket of that
     * product: they are read from the database, in their display order.
     * 
     * @param product id of the product.
     * @return the count of the activities assigned.
     */
    public int assignActivities(final String product) {
        if ((product == null) || !product.equals(this.productId)) {
            return 0;
        }
        final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(NAMES[0], NAMES[1]);
        dataSource.addRestriction(Restrictions.eq(NAMES[2], NAMES[3], product));
        dataSource.addSort(NAMES[2], NAMES[7]);

        final List<NavigationActivity> assigned = new ArrayList<NavigationActivity>();
        for (final DataRecord record : dataSource.getRecords()) {
            final NavigationActivity activity =
                    new NavigationActivity(record.getString(NAMES[4]), record.getString(NAMES[5]),
                        record.getString(NAMES[6]), record.getInt(NAMES[7]),
                        record.getString(NAMES[8]));
            activity.setIconFile(record.getString(NAMES[9]));
            assigned.add(activity);
        }
        this.activities = assigned;
        return assigned.size();
    }
}
