package com.qihoo.mkiller.ui.index;

import java.util.Comparator;

/**
 * Orders items so that selected ones come before unselected ones. Any two items with the same
 * selection state compare equal.
 */
class MainResultFragment$ResultBuilder$ResultCompare implements Comparator {
    final MainResultFragment$ResultBuilder resultBuilder;

    MainResultFragment$ResultBuilder$ResultCompare(MainResultFragment$ResultBuilder builder) {
        resultBuilder = builder;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compare((MainResultFragment$AvResultItem)obj, (MainResultFragment$AvResultItem)obj1);
    }

    public int compare(MainResultFragment$AvResultItem item, MainResultFragment$AvResultItem other) {
        byte order = 0;
        if (item.kIsSelected && !other.kIsSelected) {
            order = -1;
        } else if (!item.kIsSelected && other.kIsSelected) {
            order = 1;
        }
        // Collections.sort is stable, so items that compare equal keep their insertion order
        // within each group.
        return order;
    }
}
