/*
 * Eight plain device states with no fields or behaviour of their own.
 */
package app.ui;

public enum DeviceStatus
{
  NORMAL,
  NOTIFICATIONS,
  SYNC_IN_PROGRESS,
  BACKUP_IN_PROGRESS,
  WARNING,
  UPLOAD_IN_PROGRESS,
  PAUSED,
  NEW_DEVICE;
}
