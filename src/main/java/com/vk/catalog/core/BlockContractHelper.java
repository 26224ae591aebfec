/*
 * Returns a fixed column count of 15 for any block contract.
 */
package com.vk.catalog.core;

import com.vk.o.BaseScreenListener;

public final class BlockContractHelper {
    public static final <P extends BaseScreenListener, T> int getColumnCount(CatalogContract.BlockContract<P, T> receiver) {
        return 15;
    }
}
