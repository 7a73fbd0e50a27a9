// Row events of the download list (DownloadListAdapter) and the FAQ list (EtcListAdapter); every method has a default body.
package app.listener

import app.database.DataItem

interface ListActionListener {
    fun onItemClicked(position: Int) {}
    fun onItemLongClicked(position: Int, data: DataItem) {}
    fun onItemChecked(position: Int, data: DataItem) {}
    fun onItemAction(position: Int, pairData: Pair<Boolean, DataItem.DownloadListData>) {}
    fun renameFile(uri: String, rename: String) {}
    fun onItemToggled(position: Int, data: DataItem) {}
}
