// Stand-in for Realm's RealmObject: base of stored models; holds no state (Realm stores serialized copies).
package io.realm;

public abstract class RealmObject {
}
