/*
 * Wraps a live-player observer that logs five player callbacks and passes each one on to the outer
 * observer, if one was given. Each log line is tagged with the room's catHouseName. The anonymous
 * object captures the room data and the outer observer from the constructor, so the values given
 * at construction are used for the object's whole life. Callers register the `observer` property
 * with the player. It is a nullable var, so it can be replaced or cleared.
 */
package com.hello.pet.livefeed.fragment.block.live

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.publicbundle.logger.Logger
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver

class PetLivePlayerObserver(roomData: BlockRoomData?,
    outerObserver: V2TXLivePlayerObserver?) {

  val TAG = "直播信息"

  // Logs player events and forwards them to the outer observer
  var observer: V2TXLivePlayerObserver? = object : V2TXLivePlayerObserver() {

    override fun onError(player: V2TXLivePlayer, code: Int, msg: String, extraInfo: Bundle) {

      // Errors are logged at error level before they are forwarded.
      Log.e(TAG, "[Player]---${roomData?.catHouseName} onError: player-$player code-$code msg-$msg info-$extraInfo")

      if (outerObserver != null) {
        outerObserver.onError(player, code, msg, extraInfo)
      }
    }

    // This runs once for every rendered frame, so these debug logs grow with the frame rate.
    // Forwarding happens before logging.
    override fun onRenderVideoFrame(player: V2TXLivePlayer, frame: V2TXLiveDef.V2TXLiveVideoFrame) {
      super.onRenderVideoFrame(player, frame)
      if (outerObserver != null) {
        outerObserver.onRenderVideoFrame(player, frame)
      }
      Log.d(TAG,
          "[Player] -${roomData?.catHouseName}--onRenderVideoFrame: player-" + player + ", v2TXLiveVideoFrame-" + frame)

    }

    override fun onSnapshotComplete(player: V2TXLivePlayer?, image: Bitmap?) {
      super.onSnapshotComplete(player, image)
      // Logs only whether a bitmap arrived, never the image. It goes through Logger, not
      // android.util.Log.
      Logger.log(TAG, "[Player]---${roomData?.catHouseName} onSnapshotComplete: player-" + player + " ---" +
          (image != null))

      if (outerObserver != null) {
        outerObserver.onSnapshotComplete(player, image)
      }
    }

    // The served SDK (9.1) reports loading, playing and stopping through one status callback.
    override fun onVideoPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?,
        reason: V2TXLiveDef.V2TXLiveStatusChangeReason?, extraInfo: Bundle?) {
      if (outerObserver != null) {
        outerObserver.onVideoPlayStatusUpdate(player, status, reason, extraInfo)
      }
      Log.i(TAG,
          "[Player] --${roomData?.catHouseName}----onVideoPlayStatusUpdate: player-" + player + " status-" + status + " reason-" + reason + " info-" + extraInfo)

    }

    override fun onWarning(player: V2TXLivePlayer, code: Int, msg: String, bundle: Bundle?) {

      // The warning's bundle is forwarded but left out of this log line.
      Log.d(TAG,
          "[Player] --${roomData?.catHouseName}-onWarning-Override: player-" + player + ", i-" + code + ", s-" + msg)

      if (outerObserver != null) {
        outerObserver.onWarning(player, code, msg, bundle)
      }
    }
  }
}
