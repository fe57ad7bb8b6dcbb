/*
 * Describes camera and drone models by their connection settings and capability flags, with
 * prebuilt entries keyed by an integer model id. Most entries come from the compact constructor,
 * which decodes a bit mask into the seven fields. copy derives a variant whose chosen fields come
 * from an existing model. equals compares all seven fields; hashCode and toString also cover a
 * wpa3 term fixed at false.
 */
package unnamed;

import java.util.Map;

public final class CameraModel {
  public static final CameraModel DJI_OSMO_CAMERA =
      new CameraModel(0xfe, "DJI Osmo camera", false);

  /**
   * Each entry is built from a flag mask. For example, 0xee has bits 2, 4, 8, 32, 64 and 128 set,
   * so Osmo Action 4 gets port 9004 and tcpPoke true, keeps verified true, and has the last three
   * flags false.
   */
  public static final Map<Integer, CameraModel> modelsById =
      MapFactory.mapOf(new Pair(Integer.valueOf(16),
          new CameraModel(0xfe, "Osmo Action 2", false)),
          new Pair(Integer.valueOf(18),
              new CameraModel(0xfe, "Osmo Action 3", false)),
          new Pair(Integer.valueOf(20),
              new CameraModel(0xee, "Osmo Action 4", true)),
          new Pair(Integer.valueOf(21),
              new CameraModel(0xee, "Osmo Action 5 Pro", true)),
          new Pair(Integer.valueOf(23),
              new CameraModel(0xce, "Osmo 360", true)),
          new Pair(Integer.valueOf(24),
              new CameraModel(0xee, "Osmo Action 6", true)),
          new Pair(Integer.valueOf(25),
              new CameraModel(0xee, "Osmo Nano", true)),
          new Pair(Integer.valueOf(32),
              new CameraModel(0xae, "Osmo Pocket 3", true)),
          new Pair(Integer.valueOf(33),
              new CameraModel(0xee, "Osmo Pocket 4", true)),
          new Pair(Integer.valueOf(34),
              new CameraModel(0xee, "Osmo Pocket 4 Pro", true)),
          new Pair(Integer.valueOf(112),
              new CameraModel(0x68, "Mavic 3", true)),
          new Pair(Integer.valueOf(126),
              new CameraModel(0x78, "DJI Neo 2", false)));

  /**
   * Holds other display names for ids 20, 21, 25 and 32, which are also keys in modelsById.
   */
  public static final Map<Integer, String> xtraModelsById =
      MapFactory.mapOf(new Pair(Integer.valueOf(25), "Xtra Atto"),
          new Pair(Integer.valueOf(20), "Xtra Edge"),
          new Pair(Integer.valueOf(21), "Xtra Edge Pro"),
          new Pair(Integer.valueOf(32), "Xtra Muse"));

  public final String name;
  public final int datalinkPort;
  public final boolean tcpPoke;
  public final boolean verified;
  public final boolean wakeWithConnectWifi;
  public final boolean singleSdStorage;
  public final boolean isDrone;

  // Each set bit in flags makes the matching field take its default value instead.
  public CameraModel(int flags, String name, boolean verified) {
    // Bits 1 and 8 are never read, and bit 16 forces verified to false whatever is passed. For
    // example, 0x68 has bits 8, 32 and 64 set, giving port 9003, tcpPoke false, verified as
    // passed, wakeWithConnectWifi and singleSdStorage false, and isDrone true.
    this(name,
        (flags & 2) != 0 ? 9004 : 9003,
        (flags & 4) != 0,
        (flags & 16) != 0 ? false : verified,
        (flags & 32) == 0,
        (flags & 64) == 0,
        (flags & 128) == 0);
  }

  public static CameraModel copy(CameraModel source, String name, int datalinkPort, boolean tcpPoke,
      boolean verified, int mask) {
    // Mask bits 1, 2, 4 and 16 each keep the source's name, port, tcpPoke or verified value in
    // place of the argument. The last three fields always come from source.
    String newName = (mask & 1) != 0 ? source.name : name;
    int newDatalinkPort = (mask & 2) != 0 ? source.datalinkPort : datalinkPort;
    boolean newTcpPoke = (mask & 4) != 0 ? source.tcpPoke : tcpPoke;
    boolean newVerified = (mask & 16) != 0 ? source.verified : verified;
    return new CameraModel(newName, newDatalinkPort, newTcpPoke, newVerified,
        source.wakeWithConnectWifi, source.singleSdStorage, source.isDrone);
  }

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CameraModel) {
        CameraModel model = (CameraModel) other;
        if (Equality.areEqual(this.name, model.name)
            && this.datalinkPort == model.datalinkPort
            && this.tcpPoke == model.tcpPoke
            && this.verified == model.verified
            && this.wakeWithConnectWifi == model.wakeWithConnectWifi
            && this.singleSdStorage == model.singleSdStorage
            && this.isDrone == model.isDrone) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // name is dereferenced directly, so hashing needs a non-null name. The constant false term
    // never varies, so the hash stays consistent with equals.
    int result = this.name.hashCode() * 31;
    result = (Integer.hashCode(this.datalinkPort) + result) * 31;
    result = (Boolean.hashCode(this.tcpPoke) + result) * 31;
    // wpa3 is always false
    result = (Boolean.hashCode(false) + result) * 31;
    result = (Boolean.hashCode(this.verified) + result) * 31;
    result = (Boolean.hashCode(this.wakeWithConnectWifi) + result) * 31;
    result = (Boolean.hashCode(this.singleSdStorage) + result) * 31;
    return Boolean.hashCode(this.isDrone) + result;
  }

  @Override
  public final String toString() {
    return "CameraModel(name=" + this.name + ", datalinkPort=" + this.datalinkPort + ", tcpPoke=" + this.tcpPoke
        + ", wpa3=false, verified=" + this.verified + ", wakeWithConnectWifi=" + this.wakeWithConnectWifi
        + ", singleSdStorage=" + this.singleSdStorage + ", isDrone=" + this.isDrone + ")";
  }

  public CameraModel(String name,
      int datalinkPort,
      boolean tcpPoke,
      boolean verified,
      boolean wakeWithConnectWifi,
      boolean singleSdStorage,
      boolean isDrone) {
    this.name = name;
    this.datalinkPort = datalinkPort;
    this.tcpPoke = tcpPoke;
    this.verified = verified;
    this.wakeWithConnectWifi = wakeWithConnectWifi;
    this.singleSdStorage = singleSdStorage;
    this.isDrone = isDrone;
  }
}
