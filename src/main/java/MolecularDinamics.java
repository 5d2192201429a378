//Class that makes simulation
class MolecularDinamics {

    /* Reference to Frame needed to pop up an Alert */
    BCP frame;

    /* References to classes with the needed data */
    Atoms atoms;
    SystemInformation sysInf;
    Parameters param;

    //local data only
    SystemTime time;
    Olympic olymp;
    CollisionList collList;
    CollisionData collData;
    CollisionTypes collTypes;
    Reaction reaction;
    Thermostate thermostate;
    
    double newCollTime; //time of ball-ball collision 
    double corrCoef;    //velocity correction coef.
    long collCount; 	//number of collisions

    MolecularDinamics(BCP f, Atoms a, SystemInformation sInf,
                      CollisionData cD, CollisionTypes cT, Reaction r,
                      Parameters p) {

        frame = f;

        atoms = a;
        sysInf = sInf;
        collData = cD;
        collTypes = cT;
        reaction = r;

        corrCoef = 1.0;
        param = p;

        thermostate = new Thermostate();
        olymp = new Olympic();
        // Resolves the contact of atoms i and j at the current collision time. Impulse scalar ab
        // comes from one of three routes: a reaction or bond break in
        // makeReaction/breakLinkedPair, or the energy-step rule below. Each atom's velocity then
        // changes by ±ab times the other atom's mass along the separation vector. Indices are
        // sorted so that p < q whichever order the caller passes, so makeReaction always sees the
        // pair in the same order.
        olymp.allocMemory(sysInf.cellsInSys);

        collList = new CollisionList(sysInf.collTableLength);
        collList.allocMemory(atoms.nAtom, sysInf.cellsInSys);

        param.init(atoms.nAtom, sysInf.nDim);
        param.setPressureCalcStep(atoms.nAtom);
        time = new SystemTime();

        param.initParam(atoms, sysInf.volume);
        param.setOldValues();
        collCount = 0;

        //update atoms 3 velocity components and energy
        if (sysInf.nDim == 3) {
            atoms.updateRCoord(true);
        }
    }

    void SingleStep() {

        // move system to next collision time with velocity correction
        time.update(corrCoef);
        param.update(corrCoef, time.diffTime, time.diffTimeCorr);

        // Simulate next collision
        //---------------------------------------------------------------------
        //  Move colliding atom to the moment of collision.

        short p, q;

        p = collList.getP();
        q = collList.getQ();

        atoms.moveAtom(p, time.collTime);

        if (q < atoms.nAtom) {   // Atom-Atom collision
            ++collCount;
            if (collCount >= param.pressureCalcStep) {

                param.updatePressure(sysInf.volume, time.deltaTimeSum[0]);

                changeCorrCoef();
                time.resetScreenDeltaTimeSum();
                param.resetScreenPressure();
                collCount = 0;
                param.updateAvgMassAndRadius(sysInf, atoms, time.diffTimeCorrSum);
                time.updateDeltaTSum();
            }

            atoms.moveAtom(q, time.collTime);
            //Atoms are in real space for the moment of collision.
            //Calculate velocities of colliding atoms after collision.

            calcNewVel(p, q);

            // Atoms-Atoms collision end
        } else {        // Atom-Wall collision

            // Reset virial information
            param.resetVirial();

            // Reorganize cell occupation tree for old atom position
            atoms.newLocation(p, q, sysInf);

            // Find all atoms that will pass any of the old atom's borders.
            findAtoms(p);

        }

        updateTable(p, q);
        // grow appropriate arrays and refresh
        // current collision table info with new info
        //---------------------------------------------------------------------

        olympSort();
        // sort collision table 
        //---------------------------------------------------------------------

        collList.setWinnerIndex(olymp.getWinner());
        time.setCollTime(collList.time[collList.winnerIndex]);
        olymp.setGameCount((short) 0);
        //---------------------------------------------------------------------

        //Find wich atoms or walls collide next and release unused space

        p = collList.getP();
        q = collList.getQ();

        if (q < atoms.nAtom) {   // Atom-Atom collision
            atomsSqueeze(0, p);
            atomsSqueeze(1, q);
        } else {        // Atom-Wall collision
            wallSqueeze(p);
        }
    }

    //------------------------------------------------------------------------
    //  Calculates new velocities of two colliding atoms.
    void calcNewVel(short i, short j) {
        short collType;
        short collTypeIndex;

        double x, y, z, vx, vy, vz, ed, sc, di;
        double ab, ab1, ab2;

        int deltaX, deltaY, deltaZ;

        short p, q;

        boolean noReaction, changeAllKinE;

        //atoms index ordering
        if (i < j) {
            p = i;
            q = j;
        } else {
            p = j;
            q = i;
        }

        // The type comes from the winning table entry. Types at or above collData.internLength
        // mark a pair inside its outer distance, as getCollType assigns them; lower types mark a
        // pair outside it.
        collType = collList.getType();
        // The low 14 bits are the type index; the stable bit is a flag this class sets on
        // reflections and strips here.
        collTypeIndex = (short) (collType & CollisionData.unstable);

        // v(ij) = vi - vj ,  v is now relative velocity
        vx = atoms.v[0][p] - atoms.v[0][q];
        vy = atoms.v[1][p] - atoms.v[1][q];
        vz = atoms.v[2][p] - atoms.v[2][q];

        // Speed up from PBC - start
        // r(ij) = ri - rj - L * (Int(ri/L) - Int(rj/L))
        x = atoms.r[0][p] - atoms.r[0][q];
        // Minimum image through cell columns: a column difference above 1 means the pair touches
        // across the periodic boundary. For example, with cellsInRow[0] = 10, p in column 9 and q
        // in column 0, deltaX is 9, so size[0] is subtracted and x becomes the short wrapped
        // distance.
        deltaX = atoms.cellAddr[p] % sysInf.cellsInRow[0] - atoms.cellAddr[q] % sysInf.cellsInRow[0];
        if (deltaX > 1) x -= sysInf.size[0];
        else if (deltaX < -1) x += sysInf.size[0];

        y = atoms.r[1][p] - atoms.r[1][q];
        deltaY = atoms.cellAddr[p] / sysInf.cellsInRow[0] % sysInf.cellsInRow[1] -
                 atoms.cellAddr[q] / sysInf.cellsInRow[0] % sysInf.cellsInRow[1];
        if (deltaY > 1) y -= sysInf.size[1];
        else if (deltaY < -1) y += sysInf.size[1];

        // A single layer of cells means a 2D system, so the z separation is forced to 0.
        if (sysInf.cellsInLevel != sysInf.cellsInSys) {
            z = atoms.r[2][p] - atoms.r[2][q];
            deltaZ = atoms.cellAddr[p] / sysInf.cellsInLevel - atoms.cellAddr[q] / sysInf.cellsInLevel;
            if (deltaZ > 1) z -= sysInf.size[2];
            else if (deltaZ < -1) z += sysInf.size[2];
        } else z = 0;
        // Speed up - end

        // dE = -m(ij) * (r(ij)*v(ij))(1 + sgrt(1 -  (r(ij)^2) * (v(ij)^2)
        // - [r(ij)*v(ij)]^2)/([r(ij)*v(ij)]^2) ) / (r(ij)*v(ij))

        sc = vx * x + vy * y + vz * z;

        // noReaction selects the plain energy-step rule below. changeAllKinE selects whether
        // kinetic energy is updated from the impulse, or by removing and re-adding the pair under
        // its types.
        noReaction = true;
        changeAllKinE = true;
        ab = 0;

        // Reactions are only tried for pairs arriving from outside. A returned Double.MAX_VALUE
        // means the reaction could not happen, and the ordinary rule runs instead.
        if (collTypeIndex < collData.internLength) {
            if (reaction.isReaction(collTypes.extColl[atoms.type[p]][atoms.type[q]])) {
                ab = makeReaction(p, q, sc, collTypeIndex, false);
                if (ab != Double.MAX_VALUE) {
                    noReaction = false;
                    changeAllKinE = false;
                }
            }
        } else if (sc >= 0 && atoms.bond.isFriend(true, p, q)
                   && (collData.isBondEColl(collTypeIndex))) {
            // Separating bonded pair that reached its bond limit: the pair reacts back if the
            // table allows it, otherwise the plain bond is broken. Either path can fail for lack
            // of energy.
            if (reaction.isReverse(collTypes.extColl[atoms.type[p]][atoms.type[q]])) {
                ab = makeReaction(p, q, sc, collTypeIndex, true);
            } else {
                ab = breakLinkedPair(p, q, sc, collTypeIndex);
            }
            noReaction = false;

            // The bond could not be broken, so the pair is reflected elastically at the base type
            // and flagged stable, which keeps it bonded.
            if (ab == Double.MAX_VALUE) {
                collTypeIndex -= collData.internLength;
                ab = -2.0 * sc * collData.dM[collTypeIndex];
                collType |= CollisionData.stable;
                collList.setType(collType);
            } else {
                changeAllKinE = false;
            }
        }

        if (noReaction) {
            // For a pair crossing its outer distance from inside (sc >= 0), the index is moved
            // back to the base type and the sign of the energy term flips, because the pair is
            // leaving the well instead of entering it.
            ed = collData.eDMCorr[collTypeIndex];

            if (collTypeIndex >= collData.internLength && sc >= 0) {
                collTypeIndex -= collData.internLength;
                ed = -collData.eDMCorr[collTypeIndex];
            }

            //No energy correction for this collision type: elastic reflection, use ab
            if (collData.energyCorr[collTypeIndex] == -Const.MAX_DOUBLE_H) {
                ab = -2.0 * sc * collData.dM[collTypeIndex];
                if (sc >= 0) collType |= CollisionData.stable;
            } else {
                // di = 1 + ed/sc² decides whether the step can be crossed. For example, a leaving
                // pair with ed = -3 and sc = 2 gives di = 0.25 and ab = 2·dM·(0.5 − 1) = −dM. With
                // ed = -5, di = -0.25, so the pair bounces back.
                di = 1.0 + ed / (sc * sc);

                // Not enough relative kinetic energy to escape, so the pair reflects and stays
                // inside, marked stable.
                if (di <= 0) {
                    ab = -2.0 * sc * collData.dM[collTypeIndex];
                    if (sc >= 0) collType |= CollisionData.stable;
                } else {
                    ab = sc * collData.dM[collTypeIndex] * (Math.sqrt(di) - 1.0);
                    // On leaving, the type becomes the base index with the flag cleared and energy
                    // is paid back. On entering, the inside offset is added and energy is gained.
                    if (sc >= 0) {
                        collType = collTypeIndex;
                        param.changeE(-collData.energyCorr[collTypeIndex], -collData.energy[collTypeIndex]);
                    } else {
                        param.changeE(collData.energyCorr[collTypeIndex], collData.energy[collTypeIndex]);
                        if (collType < collData.internLength) collType += collData.internLength;
                    }
                }
            }
            collList.setType(collType);
        }

        // ab1·m_p and ab2·m_q are equal and opposite (±ab·m_p·m_q), so the momentum change along
        // the separation vector sums to zero.
        ab1 = ab * atoms.mass[q];
        ab2 = -ab * atoms.mass[p];

        //! Update Virial
        param.changeVirial(ab1 * atoms.mass[p] * collData.distanceSq[collTypeIndex]);

        // This overload computes the kinetic change from the impulses before the velocities are
        // touched. The reaction path instead had makeReaction or breakLinkedPair subtract the pair
        // with sign -1, and it is re-added after the velocity change below.
        if (changeAllKinE) param.changeKinE(p, q, atoms, x, y, z, ab1, ab2);

        atoms.changeVel(0, p, x * ab1);
        atoms.changeVel(1, p, y * ab1);
        atoms.changeVel(2, p, z * ab1);
        atoms.changeVel(0, q, x * ab2);
        atoms.changeVel(1, q, y * ab2);
        atoms.changeVel(2, q, z * ab2);

        // After a reaction, the pair's kinetic energy is added back with the new types and
        // velocities.
        if ( ! changeAllKinE)
            param.changeKinE(p, q, atoms, atoms.type[p], atoms.type[q], 1);

    }



    //------------------------------------------------------------------------
    //  Iterative method to calculate new types or reactants and products,
    //  calculation of total energy corrections for system, all of atoms
    //  are in real space. Imput: p, q atoms indices
    //  Output: new configurations and new total energy correction for all
    //  reactants and products.
    double getNewTypes(short p, short q) {
        // Moves every listed partner of p (index[0]) and of q (index[1]) to the collision time. It
        // recomputes each partner's type with the pair's tentative new types and stores the types
        // in reaction via setTypesP/setTypesQ. It returns the summed energy corrections of new
        // inside types minus old inside types. Old types are read from coll[], which the squeeze
        // methods filled. A partner that getCollType reports as too close (negative type) aborts
        // with Double.MAX_VALUE.
        short collType, iq, ip;
        double energyNew = 0.0, energyOld = 0.0, e;

        for (ip = 0; ip < collList.indexCount[0]; ++ip) {

            //move reactant coordinates to real space
            atoms.moveAtom(collList.index[0][ip], time.collTime);

            collType = getCollType(p, collList.index[0][ip], false);
            // A negative type means getCollType found an overlap, so the whole reaction is
            // rejected before anything in the table changes.
            if (collType < 0) return Double.MAX_VALUE;

            //set collision type and reference to interatomic pair in reaction
            reaction.setTypesP(ip, collType);

            //collision type - internal collision
            if (collType >= collData.internLength) {
                collType -= collData.internLength;
                e = collData.energyCorr[collType];
                // Only inside types with a real correction contribute. A correction of
                // -Const.MAX_DOUBLE_H means none.
                if (e != -Const.MAX_DOUBLE_H) energyNew += e;
            }

            //old collision type
            collType = (short) (collList.coll[0][collList.index[0][ip]] & CollisionData.unstable);

            //collision type - internal collision
            if (collType >= collData.internLength) {
                collType -= collData.internLength;
                e = collData.energyCorr[collType];
                if (e != -Const.MAX_DOUBLE_H) energyOld += e;
            }
        }

        for (iq = 0; iq < collList.indexCount[1]; ++iq) {

            //move reactant coordinates to real space
            atoms.moveAtom(collList.index[1][iq], time.collTime);

            collType = getCollType(q, collList.index[1][iq], false);
            if (collType < 0) return Double.MAX_VALUE;

            //set collision type and reference to interatomic pair in reaction
            reaction.setTypesQ(iq, collType);

            //collision type - internal collision
            if (collType >= collData.internLength) {
                collType -= collData.internLength;
                e = collData.energyCorr[collType];
                if (e != -Const.MAX_DOUBLE_H) energyNew += e;
            }

            //old collision type
            collType = (short) (collList.coll[1][collList.index[1][iq]] & CollisionData.unstable);

            //collision type - internal collision
            if (collType >= collData.internLength) {
                collType -= collData.internLength;
                e = collData.energyCorr[collType];
                if (e != -Const.MAX_DOUBLE_H) energyOld += e;
            }
        }
        return (energyNew - energyOld);
    }
    //------------------------------------------------------------------------
    //  Set new collision types after reaction simulations


    void setNewTypes(short p, short q) {
        // Commits the partner types that getNewTypes stored in reaction into coll[0] and coll[1],
        // so updateTable recomputes those pairs with the new types. A partner whose old type was a
        // bond type and whose new one is not loses its bond. In the p list, q is skipped, because
        // the reacting pair's own bond is handled by makeReaction or breakLinkedPair. This runs
        // only after calcNewVelR has accepted the energy balance, so a rejected reaction leaves
        // the table unchanged.
        int i;

        for (i = 0; i < collList.indexCount[0]; ++i) {
            if (collData.isBondColl(collList.coll[0][collList.index[0][i]] & CollisionData.unstable)
                    && (!collData.isBondColl(reaction.newTypesP[i]))
                    && (collList.index[0][i] != q))
                breakBond(p, collList.index[0][i]);

            collList.setColl(0, collList.index[0][i], reaction.newTypesP[i]);
        }

        for (i = 0; i < collList.indexCount[1]; ++i) {
            if (collData.isBondColl(collList.coll[1][collList.index[1][i]] & CollisionData.unstable) &&
                    (!collData.isBondColl(reaction.newTypesQ[i])))
                breakBond(q, collList.index[1][i]);

            collList.setColl(1, collList.index[1][i], reaction.newTypesQ[i]);
        }
    }


    //------------------------------------------------------------------------
    //  Calculates new types of all atoms and calculates new velocities
    //  of two colliding atoms. Atoms are in real space.

    double calcNewVelR(short p, short q, double sc, short collTypeIndex, short type1Old, short type2Old) {
        // Energy balance for a reaction or bond break. deltaE is the change in neighbour well
        // energies from getNewTypes, plus the old pair correction where it applies. It is scaled
        // to ed by getMMdM, and the usual di = 1 + ed/sc² test decides. If the test fails,
        // Double.MAX_VALUE is returned before any type is committed. If it passes, the neighbour
        // types are written, the energy is recorded, and the pair gets its new type.
        short collType;
        double deltaE, ed, di, ab;

        deltaE = getNewTypes(p, q);
        if (deltaE == Double.MAX_VALUE) return Double.MAX_VALUE;

        // An inside pair is reduced to its base index so dM and getMMdM are looked up at the base
        // type.
        if (collTypeIndex >= collData.internLength) collTypeIndex -= collData.internLength;
        //we did not check if reaction was reverse
        else if (!reaction.isReverse(collTypes.extColl[atoms.type[p]][atoms.type[q]])) {
            //add old collision type energy correction
            ed = collData.energyCorr[collTypes.extColl[type1Old][type2Old]];
            if (ed != -Const.MAX_DOUBLE_H) deltaE += ed;
        }

        ed = deltaE * collData.getMMdM(collTypeIndex, atoms.mass[p], atoms.mass[q]);

        di = 1.0 + ed / (sc * sc);

        // Not enough kinetic energy to pay for the change, so the reaction is rejected with
        // nothing written yet.
        if (di <= 0) return Double.MAX_VALUE;

        setNewTypes(p, q);

        ab = sc * collData.dM[collTypeIndex] * (Math.sqrt(di) - 1.0);

        // The second argument is deltaE scaled by corrCoef squared.
        param.changeE(deltaE, deltaE * corrCoef * corrCoef);

        // brkBond is true here, so if the new types leave the pair outside bond range, getCollType
        // breaks the bond now.
        collType = getCollType(p, q, true);
        collList.setType(collType);

        return ab;
    }

    //------------------------------------------------------------------------
    //  Simulates reactions or non linear/non bond energy collisions
    //  between p-q atoms
    double makeReaction(short p, short q, double sc, short collTypeIndex, boolean reverse) {
        // Tries to turn the pair's types into the products listed for their old external type:
        // reverse[1..2] when reverse is set, otherwise inf[1..2]. inf[0] == 2 means the forward
        // reaction forms a bond. Types, radii and bonds are changed first, because calcNewVelR and
        // getCollType read them from atoms. bondStatus records which bond change was made, so a
        // rejected reaction can be undone exactly.
        byte bondStatus = 0;
        short type1, type2, type1Old, type2Old;
        double radius1, radius2, radius1Old, radius2Old;
        double ab;

        type1Old = atoms.type[p];
        type2Old = atoms.type[q];

        radius1Old = atoms.radius[p];
        radius2Old = atoms.radius[q];

        int index = collTypes.extColl[type1Old][type2Old];

        if (reverse) {
            type1 = reaction.reverse[1][index];
            type2 = reaction.reverse[2][index];

            breakBond(p, q);
            bondStatus = 1; //break bond was called
        } else {
            if (reaction.inf[0][index] == 2) {
                atoms.bond.setBond(true, p, q);
                atoms.setBondDecr(p, q);
                bondStatus = 2; //setbond was called
            }
            type1 = reaction.inf[1][index];
            type2 = reaction.inf[2][index];
        }

        // Column 1 of atomsTypes, reached through typesIndex, gives the radius of the product
        // type.
        radius1 = atoms.atomsTypes[atoms.typesIndex[type1]][1];
        radius2 = atoms.atomsTypes[atoms.typesIndex[type2]][1];

        //for AB the order of changed atoms must be type[p] <= type[q].
        //We can do that if only p-q-->q-p makes the same reaction
        if (atoms.type[p] > atoms.type[q]) {
            double dummy;
            dummy = type1;
            type1 = type2;
            type2 = (short) dummy;
            dummy = radius1;
            radius1 = radius2;
            radius2 = dummy;
        }


        //temporarily set type and radius
        atoms.setType(p, type1);
        atoms.setType(q, type2);
        atoms.setRadius(p, radius1);
        atoms.setRadius(q, radius2);

        ab = calcNewVelR(p, q, sc, collTypeIndex, type1Old, type2Old);

        // Rejected: every temporary change to type, radius and bond is rolled back, so the atoms
        // look as they did before the call.
        if (ab == Double.MAX_VALUE) { //unsuccessful reaction
            //restore type and radius
            atoms.setType(p, type1Old);
            atoms.setType(q, type2Old);

            atoms.setRadius(p, radius1Old);
            atoms.setRadius(q, radius2Old);

            // we have broken bond pair
            // and now we must restore bond pair status
            switch (bondStatus) {
                case 1:     //setBond(true, p, q);
                    atoms.bond.setBond(true, p, q);
                    atoms.setBondDecr(p, q);
                    break;

                case 2:     //breakBond(true, p, q);
                    atoms.bond.breakBond(true, p, q);
                    atoms.breakBondDecr(p, q);
                    break;

                default:
                    break;
            }
            return Double.MAX_VALUE;
        } else {
            // Accepted: the tentative types, and bonds if any changed, are committed in atoms. The
            // pair's kinetic energy is then removed under the old types, and calcNewVel adds it
            // back after changing velocities.
            atoms.setNewTypes(true);
            if (bondStatus != 0) atoms.bond.setNewBonds(true);

            //update system composition
            param.countDiffTypes(type1Old, type2Old, type1, type2);

            //update system kinetic energy
            param.changeKinE(p, q, atoms, type1Old, type2Old, -1);
        }
        return ab;
    }

    /**
     * Breaks the bond of a separating bonded pair and asks calcNewVelR whether the kinetic energy
     * covers it. If not, the bond is restored and Double.MAX_VALUE is returned, so the caller
     * reflects the pair instead. On success, atom and bond changes are committed and the pair's
     * kinetic energy is removed, to be re-added by calcNewVel after the velocity update.
     */
    double breakLinkedPair(short p, short q, double sc, short collTypeIndex) {
        double ab;

        breakBond(p, q);
        ab = calcNewVelR(p, q, sc, collTypeIndex, p, q);

        if (ab == Double.MAX_VALUE) {
            atoms.bond.setBond(true, p, q);
            atoms.setBondDecr(p, q);

            return Double.MAX_VALUE;
        } else {
            atoms.setNewTypes(true);
            atoms.bond.setNewBonds(true);

            // The pair's energy is added again with its new velocities, as after a reaction.
            param.changeKinE(p, q, atoms, atoms.type[p], atoms.type[q], -1);
        }

        return ab;
    }

    //------------------------------------------------------------------------
    //  Calculates time to closest wall for a particle.
    short calcWallCollTime(short i) {
        // Finds when atom i first leaves its cell and which face it crosses. Face codes are nAtom
        // for x, nAtom+1 for y and nAtom+2 for z, which is how other methods tell walls from
        // atoms. The absolute time is stored in cellDeparture[i]. The cell's column, row and level
        // come from cellAddr, and the distances to the lower and upper faces come from the cell
        // size.
        int ip, jp, kp;
        double left, right, top, bottom, front, rear, x, y, z, l;
        short w;

        ip = atoms.cellAddr[i] % sysInf.cellsInRow[0];
        jp = (atoms.cellAddr[i] / sysInf.cellsInRow[0]) % sysInf.cellsInRow[1];
        kp = atoms.cellAddr[i] / sysInf.cellsInLevel;

        left = atoms.r[0][i] - ip * sysInf.cellSize[0];
        right = sysInf.cellSize[0] - left;
        top = atoms.r[1][i] - jp * sysInf.cellSize[1];
        bottom = sysInf.cellSize[1] - top;
        front = atoms.r[2][i] - kp * sysInf.cellSize[2];
        rear = sysInf.cellSize[2] - front;

        // Time along x to the face the atom moves toward. For example, left = 0.3 and v = -0.6
        // give 0.5. A zero velocity gives Const.MAX_DOUBLE_H, so that axis never wins.
        if (atoms.v[0][i] < 0) x = -left / atoms.v[0][i];
        else if (atoms.v[0][i] > 0) x = right / atoms.v[0][i];
        else x = Const.MAX_DOUBLE_H;

        if (atoms.v[1][i] < 0) y = -top / atoms.v[1][i];
        else if (atoms.v[1][i] > 0) y = bottom / atoms.v[1][i];
        else y = Const.MAX_DOUBLE_H;

        if (atoms.v[2][i] < 0) z = -front / atoms.v[2][i];
        else if (atoms.v[2][i] > 0) z = rear / atoms.v[2][i];
        else z = Const.MAX_DOUBLE_H;

        // Smallest of the three times. On an x–y tie the y face wins, and when neither x nor y is
        // below z the z face is chosen.
        if (x < z || y < z) {
            if (x < y) {
                l = x;
                w = atoms.nAtom;
            } else {
                l = y;
                w = (short) (atoms.nAtom + 1);
            }

        } else {
            l = z;
            w = (short) (atoms.nAtom + 2);
        }

        // The time is relative to the atom's own clock atoms.time[i], so it is made absolute. The
        // no-crossing marker is left unchanged.
        if (l < Const.MAX_DOUBLE_H) l += atoms.time[i];

        atoms.setCellDeparture(i, l);
        return w;
    }

    //------------------------------------------------------------------------
    //  Calculates time to collision (pair) of two atoms,
    // Distance between atoms in units cell.

    boolean calcBallCollTime(short i, short j, short ct) {
        // Computes, into newCollTime, the absolute time when the pair i, j next reaches a contact
        // distance of type ct. It returns whether that event should be stored. Both atoms are
        // first moved to the current collision time. The approach time solves |r + v·t|² = d²,
        // taking the earlier root while approaching. For an inside pair, the outward root at the
        // outer distance is used when no approach event exists.
        double x, y, z, vx, vy, vz, sc, lv, t, de, ab;
        short p, q, collType;
        boolean value = false;
        int deltaX = -10, deltaY = -10, deltaZ = -10;

        p = i;
        q = j;
        t = Const.MAX_DOUBLE_H;

        sc = 0;
        de = 0;

        collType = (short) (ct & CollisionData.unstable);

        atoms.moveAtom(p, time.collTime);
        atoms.moveAtom(q, time.collTime);

        // Velocity
        vx = atoms.v[0][q] - atoms.v[0][p];
        vy = atoms.v[1][q] - atoms.v[1][p];
        vz = atoms.v[2][q] - atoms.v[2][p];

        // (v(ij))^2
        ab = vx * vx + vy * vy + vz * vz;

        // Zero relative velocity means the pair never meets, so t stays at Const.MAX_DOUBLE_H.
        if (ab != 0) {
            // Coordinate
            x = atoms.r[0][q] - atoms.r[0][p];
            deltaX = atoms.cellAddr[q] % sysInf.cellsInRow[0] - atoms.cellAddr[p] % sysInf.cellsInRow[0];
            if (deltaX > 1) x -= sysInf.size[0];
            else if (deltaX < -1) x += sysInf.size[0];

            y = atoms.r[1][q] - atoms.r[1][p];
            deltaY = atoms.cellAddr[q] / sysInf.cellsInRow[0] % sysInf.cellsInRow[1] -
                     atoms.cellAddr[p] / sysInf.cellsInRow[0] % sysInf.cellsInRow[1];
            if (deltaY > 1) y -= sysInf.size[1];
            else if (deltaY < -1) y += sysInf.size[1];

            if (sysInf.cellsInLevel != sysInf.cellsInSys) {
                z = atoms.r[2][q] - atoms.r[2][p];
                deltaZ = atoms.cellAddr[q] / sysInf.cellsInLevel - atoms.cellAddr[p] / sysInf.cellsInLevel;
                if (deltaZ > 1) z -= sysInf.size[2];
                else if (deltaZ < -1) z += sysInf.size[2];
            } else z = 0;

            //  Calculation
            sc = vx * x + vy * y + vz * z;                     // Scalar(ij)

            //Radical(ij) = [(v(ij)]^2 (r(ij))^2 - (r(ij)*v(ij))^2

            de = (x * x + y * y + z * z) * ab - sc * sc;

            // Only an approaching pair (sc < 0) can hit the contact distance. lv > 0 means the
            // path comes closer than d. For example, with x = 2, v = -1 in 1D and d² = 1: ab = 1,
            // sc = -2, de = 0, lv = 1, t = (2 - 1)/1 = 1.
            if (sc < 0) {
                lv = ab * collData.distanceSq[collType] - de;
                if (lv > 0) { // Ball repulsive Collision
                    t = (-sc - Math.sqrt(lv)) / ab;
                }
            }

            // External collision
            if (t == Const.MAX_DOUBLE_H && collType >= collData.internLength) {
                // Ball attractive Collision 
                t = (-sc + Math.sqrt(ab * collData.distanceSq[collType - collData.internLength] - de)) / ab;
            }
        }

        if (t < Const.MAX_DOUBLE_H) {
            // A slightly negative time from rounding is clamped to 0, so the event happens now
            // instead of in the past.
            if (t < 0) t = 0;
            t += atoms.time[p];
        }

        // Inside pairs are always stored, because leaving the well must be tracked. An outside
        // pair is stored only if it meets before either atom leaves its cell. Otherwise the pair
        // is found again when an atom crosses a cell face.
        if (ct >= collData.internLength) value = true;
        else if (t <= atoms.cellDeparture[p] && t <= atoms.cellDeparture[q])
            value = true;

        newCollTime = t;
        return value;
    }

    //------------------------------------------------------------------------
    //  Update current collision table info with new info
    void updateTable(short p, short q) {
        // Rebuilds the table entries for the atoms of the event just resolved. Wall entries for p,
        // and for q in an atom-atom event, are inserted again. Every atom listed in index[0] (for
        // p) and index[1] (for q) with a non-negative stored type gets a new pair time. Each coll
        // slot is reset to -1 as it is read, leaving the arrays empty for the next squeeze. Any
        // cell whose list changes has its bottom tournament game marked dirty for olympSort.
        short ii;
        short collType = collList.getType();

        // Update information about collisions for first atom
        ii = calcWallCollTime(p);
        int addr;
        int gameNumber;
        addr = collList.bubble(p, ii, atoms.cellDeparture[p],
                               atoms.cellAddr[p], (short) -1);
        // addr is the cell whose list changed. Cell addr belongs to bottom game addr >> 1.
        // Short.MAX_VALUE in olympPiramid marks a game already queued, so no game is queued twice.
        if (addr < Short.MAX_VALUE) {
            gameNumber = addr >> 1;
            if (olymp.olympPiramid[gameNumber] < Short.MAX_VALUE) {
                olymp.setOlympPiramid(gameNumber, Short.MAX_VALUE);
                olymp.makeChangeArray(gameNumber);
            }
        }

        //first collision for atom is always wall collision
        collList.setColl(0, p, (short) -1);

        if (q < atoms.nAtom) {   // Atom-Atom collision

            // q gets the pair's new type so that the p loop recomputes the p–q contact. Setting
            // coll[1][p] and coll[1][q] to -1 keeps the q loop from handling the same pair again.
            collList.setColl(0, q, collType);
            collList.setColl(1, p, (short) (-1));
            collList.setColl(1, q, (short) (-1));

            // Update information about collisions for second atom
            ii = calcWallCollTime(q);
            addr = collList.bubble(q, ii, atoms.cellDeparture[q],
                                   atoms.cellAddr[q], (short) -1);
            if (addr < Short.MAX_VALUE) {
                gameNumber = addr >> 1;
                if (olymp.olympPiramid[gameNumber] < Short.MAX_VALUE) {
                    olymp.setOlympPiramid(gameNumber, Short.MAX_VALUE);
                    olymp.makeChangeArray(gameNumber);
                }
            }
        }

        //main update

        for (int i = 0; i < collList.indexCount[0]; i++) {
            ii = collList.index[0][i];
            collType = collList.coll[0][ii];
            collList.setColl(0, ii, (short) -1);

            // A negative stored type (-1 for reset, -2 from findAtoms) skips the partner. The pair
            // entry is filed in the cell of its lower-numbered atom.
            if (collType >= 0 && calcBallCollTime(ii, p, collType)) {
                if (p < ii)
                    addr = collList.bubble(p, ii, newCollTime,
                                           atoms.cellAddr[p], collType);
                else
                    addr = collList.bubble(ii, p, newCollTime,
                                           atoms.cellAddr[ii], collType);

                if (addr < Short.MAX_VALUE) {
                    gameNumber = addr >> 1;
                    if (olymp.olympPiramid[gameNumber] < Short.MAX_VALUE) {
                        olymp.setOlympPiramid(gameNumber, Short.MAX_VALUE);
                        olymp.makeChangeArray(gameNumber);
                    }
                }

            }
        }

        if (q < atoms.nAtom) {   // Atom-Atom collision

            for (int i = 0; i < collList.indexCount[1]; i++) {
                ii = collList.index[1][i];
                collType = collList.coll[1][ii];
                collList.setColl(1, ii, (short) -1);

                if (collType >= 0 && calcBallCollTime(ii, q, collType)) {
                    if (q < ii)
                        addr = collList.bubble(q, ii, newCollTime,
                                               atoms.cellAddr[q], collType);
                    else
                        addr = collList.bubble(ii, q, newCollTime,
                                               atoms.cellAddr[ii], collType);

                    if (addr < Short.MAX_VALUE) {
                        gameNumber = addr >> 1;
                        if (olymp.olympPiramid[gameNumber] < Short.MAX_VALUE) {
                            olymp.setOlympPiramid(gameNumber, Short.MAX_VALUE);
                            olymp.makeChangeArray(gameNumber);
                        }
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------------
    //  Sort collision table array, to find first next collision for
    //  system. We use Olympic tournament system for sorting.
    void olympSort() {

        // Replays only the tournament games queued in olymp.change. Leaves are cells, keyed by the
        // time of the head entry of each cell's list. Each bottom game stores the winning cell
        // index. Each level above compares the winners of two child games, found through
        // levelShift, and queues its parent game. The final comparison writes the overall winner
        // to the top slot, which getWinner reads.
        int i;
        int p, p1;
        int gameNumber;
        short maxGameNumber = olymp.gameCount;
        short currentLevelSize;
        int currLevelIndex, nextLevelIndex, prevLevelIndex;

        olymp.setGameCount((short) 0);
        currLevelIndex = 0;
        nextLevelIndex = olymp.levelShift[1];

        for (gameNumber = 0; gameNumber < maxGameNumber; ++gameNumber) {
            i = olymp.change[gameNumber];
            p = i << 1;
            p1 = p + 1;
            // With an odd number of cells, the last game has only one cell, which wins by default.
            if (p1 < sysInf.cellsInSys)
                if (collList.time[collList.firstColl[p]] >
                        collList.time[collList.firstColl[p1]]) p = p1;
            olymp.setOlympPiramid(i, (short) p);
            p1 = i >> 1;
            // Parent game i >> 1 is queued once; the MAX marker shows it is already pending.
            if (olymp.olympPiramid[nextLevelIndex + p1] == Short.MAX_VALUE) continue;
            olymp.setOlympPiramid(nextLevelIndex + p1, Short.MAX_VALUE);
            olymp.makeChangeArray(p1);
        }

        maxGameNumber = olymp.gameCount;
        currentLevelSize = sysInf.cellsInSys;

        for (int level = 2; level < olymp.levelsNumber; ++level) {
            p = currentLevelSize >> 1;
            // Level size halves, rounding up. For example, 5 games give 3 at the next level.
            currentLevelSize = (short) (p + (currentLevelSize & 1));
            olymp.setGameCount((short) 0);

            prevLevelIndex = currLevelIndex;
            currLevelIndex = nextLevelIndex;
            nextLevelIndex = olymp.levelShift[level];

            for (gameNumber = 0; gameNumber < maxGameNumber; ++gameNumber) {
                i = olymp.change[gameNumber];
                p = i << 1;
                p1 = p + 1;

                p = olymp.olympPiramid[prevLevelIndex + p];
                olymp.setOlympPiramid(currLevelIndex + i, (short) p);

                if (p1 < currentLevelSize) {
                    p1 = olymp.olympPiramid[prevLevelIndex + p1];
                    if (collList.time[collList.firstColl[p]] >
                            collList.time[collList.firstColl[p1]]) {
                        p = p1;
                        olymp.setOlympPiramid(currLevelIndex + i, (short) p);
                    }
                }
                p1 = i >> 1;
                if (olymp.olympPiramid[nextLevelIndex + p1] == Short.MAX_VALUE)
                    continue;
                olymp.setOlympPiramid(nextLevelIndex + p1, Short.MAX_VALUE);
                olymp.makeChangeArray(p1);
            }

            maxGameNumber = olymp.gameCount;
        }

        // The last two candidates are compared directly, and the earlier one is written as the
        // root.
        if (collList.time[collList.firstColl[olymp.olympPiramid[currLevelIndex]]] >
                collList.time[collList.firstColl[olymp.olympPiramid[currLevelIndex + 1]]])
            olymp.setOlympPiramid(nextLevelIndex, olymp.olympPiramid[currLevelIndex + 1]);
        else
            olymp.setOlympPiramid(nextLevelIndex, olymp.olympPiramid[currLevelIndex]);
    }

    //------------------------------------------------------------------------
    // Remove collisions with wall - bubble - that goes first
    void wallSqueeze(short p) {
        // Removes from p's cell list every entry whose first atom is p, meaning p's wall entries
        // and the pair entries stored under p. Each partner atom goes into index[0] with its old
        // pair type, so updateTable can recompute it. The head run is handled separately, because
        // removing it changes the cell's firstColl and therefore its tournament key.
        collList.resetIndexCount(0);
        short addr = atoms.cellAddr[p];
        short i = collList.firstColl[addr];
        int gameNumber;

        if (p == collList.p[i]) {
            gameNumber = addr >> 1;
            if (olymp.olympPiramid[gameNumber] < Short.MAX_VALUE) {
                olymp.setOlympPiramid(gameNumber, Short.MAX_VALUE);
                olymp.makeChangeArray(gameNumber);
            }

            while (p == collList.p[i]) {
                short dummy = collList.q[i];
                if (dummy < atoms.nAtom) {
                    if (collList.coll[0][dummy] < 0)
                        collList.setIndex(0, dummy);
                    collList.setColl(0, dummy, collList.type[i]);
                }

                collList.freeCell(i);
                i = collList.next[i];
            }
            // The first entry not owned by p becomes the new head.
            collList.setFirstColl(addr, i);
        }

        short j;
        // Index 0 ends the chain. Interior runs owned by p are cut out by linking each kept entry
        // past them.
        while (i > 0) {
            j = collList.next[i];
            while (p == collList.p[j]) {
                short dummy = collList.q[j];
                if (dummy < atoms.nAtom) {
                    if (collList.coll[0][dummy] < 0)
                        collList.setIndex(0, dummy);
                    collList.setColl(0, dummy, collList.type[j]);
                }
                collList.freeCell(j);
                j = collList.next[j];
            }
            collList.setNext(i, j);
            i = j;
        }
    }

    //------------------------------------------------------------------------
    //  Find collisions with atom - bubble - that goes first
    void atomsSqueeze(int pq, short p) {

        // Clears every entry involving p, as either atom, from the 3×3 (or 3×3×3) block of cells
        // around p, with periodic wrap. Partners go into index[pq] with their old types. Any other
        // atom met as the first atom of a surviving entry is also listed, with its external type
        // against p. Slot pq is 0 for the event's first atom and 1 for the second, matching
        // updateTable's loops.
        collList.resetIndexCount(pq);
        int addrX = atoms.cellAddr[p] % sysInf.cellsInRow[0];
        // addrY is the row offset within the level. For example, with cellsInRow = {4, 3} and
        // cellsInLevel = 12, cellAddr 17 gives addrX = 1, addrY = 4 (row 1) and level offset 12.
        int addrY = (atoms.cellAddr[p] - addrX) % sysInf.cellsInLevel;
        int addrZFront;
        int addrZRear;

        if (sysInf.cellsInSys == sysInf.cellsInLevel) {
            addrZFront = 0;
            addrZRear = 0;
        }
        else {
            int addrZ = atoms.cellAddr[p] - addrY - addrX;
            addrZFront = addrZ - sysInf.cellsInLevel;
            addrZRear = addrZFront + (sysInf.cellsInLevel << 1);
        }

        // Neighbour offsets run from one cell before to one cell after on each axis. Out-of-range
        // values are wrapped in the loops, so with 8 columns an atom in column 7 scans columns 6,
        // 7 and 0.
        int addrXLeft = addrX - 1;
        int addrYTop = addrY - sysInf.cellsInRow[0];
        int addrXRight = addrXLeft + 2;
        int addrYBottom = addrYTop + (sysInf.cellsInRow[0] << 1);
        int addr, addrZ, addrYC;
        short i, j;

        for (addrZ = addrZFront; addrZ <= addrZRear; addrZ += sysInf.cellsInLevel) {
            int dummy = addrZ;
            if (dummy < 0) dummy += sysInf.cellsInSys;
            else if (dummy == sysInf.cellsInSys) dummy = 0;

            for (addrY = addrYTop; addrY <= addrYBottom; addrY += sysInf.cellsInRow[0]) {
                addrYC = addrY;
                if (addrYC < 0) addrYC += sysInf.cellsInLevel;
                else if (addrYC == sysInf.cellsInLevel) addrYC = 0;
                addrYC += dummy;

                for (addrX = addrXLeft; addrX <= addrXRight; ++addrX) {
                    addr = addrX;
                    if (addr < 0) addr += sysInf.cellsInRow[0];
                    else if (addr == sysInf.cellsInRow[0]) addr = 0;
                    addr += addrYC;

                    //Check bubble 
                    i = collList.firstColl[addr];
                    if (p == collList.p[i] || p == collList.q[i]) {
                        int gameNumber = addr >> 1;
                        if (olymp.olympPiramid[gameNumber] < Short.MAX_VALUE) {
                            olymp.setOlympPiramid(gameNumber, Short.MAX_VALUE);
                            olymp.makeChangeArray(gameNumber);
                        }

                        while (p == collList.p[i] || p == collList.q[i]) {
                            if (p == collList.p[i]) {
                                short dummy1 = collList.q[i];
                                // Codes at or above nAtom are walls, so they never become
                                // partners.
                                if (dummy1 < atoms.nAtom) {
                                    if (collList.coll[pq][dummy1] < 0)
                                        collList.setIndex(pq, dummy1);
                                    collList.setColl(pq, dummy1, collList.type[i]);
                                }
                            }
                            else {
                                short dummy1 = collList.p[i];
                                if (collList.coll[pq][dummy1] < 0)
                                    collList.setIndex(pq, dummy1);
                                collList.setColl(pq, dummy1, collList.type[i]);
                            }

                            collList.freeCell(i);
                            i = collList.next[i];
                        }
                        collList.setFirstColl((short) addr, i);
                    }

                    // Surviving entries still reveal neighbouring atoms. An atom not yet listed
                    // (coll < 0) is added with its external type against p, so updateTable checks
                    // it for a new contact.
                    while (i > 0) {
                        short dummy1 = collList.p[i];
                        if (collList.coll[pq][dummy1] < 0) {
                            collList.setColl(pq, dummy1, collTypes.extColl[atoms.type[dummy1]]
                                             [atoms.type[p]]);
                            collList.setIndex(pq, dummy1);
                        }

                        j = collList.next[i];
                        while (p == collList.p[j] || p == collList.q[j]) {
                            if (p == collList.p[j]) {
                                dummy1 = collList.q[j];
                                if (dummy1 < atoms.nAtom) {
                                    if (collList.coll[pq][dummy1] < 0)
                                        collList.setIndex(pq, dummy1);
                                    collList.setColl(pq, dummy1, collList.type[j]);
                                }
                            }
                            else {
                                dummy1 = collList.p[j];
                                if (collList.coll[pq][dummy1] < 0)
                                    collList.setIndex(pq, dummy1);
                                collList.setColl(pq, dummy1, collList.type[j]);
                            }
                            collList.freeCell(j);
                            j = collList.next[j];
                        }
                        collList.setNext(i, j);
                        i = j;
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------------
    //  Find atoms in neighbouring cells whose collisions with atom pp
    //  must be recalculated
    void findAtoms(short pp) {
        // For a cell crossing by atom pp, scans the neighbour block of pp's new cell to decide
        // which atoms need a pair time with pp. Atoms whose entry with pp is still stored are
        // marked -2, so updateTable's non-negative check skips them. Atoms met through their wall
        // entries, and not listed yet, get their external type with pp, so a new pair time is
        // computed. Only -1 counts as not listed, so -2 and real types are never overwritten by
        // the wall branch.
        int addrX = atoms.cellAddr[pp] % sysInf.cellsInRow[0];
        int addrY = (atoms.cellAddr[pp] - addrX) % sysInf.cellsInLevel;
        int addrZFront;
        int addrZRear;

        if (sysInf.cellsInSys == sysInf.cellsInLevel) {
            addrZFront = 0;
            addrZRear = 0;
        }
        else {
            int addrZ = atoms.cellAddr[pp] - addrY - addrX;
            addrZFront = addrZ - sysInf.cellsInLevel;
            addrZRear = addrZFront + (sysInf.cellsInLevel << 1);
        }

        int addrXLeft = addrX - 1;
        int addrYTop = addrY - sysInf.cellsInRow[0];
        int addrXRight = addrXLeft + 2;
        int addrYBottom = addrYTop + (sysInf.cellsInRow[0] << 1);
        int addr, addrZ, addrYC;
        short i, qq;

        for (addrZ = addrZFront; addrZ <= addrZRear; addrZ += sysInf.cellsInLevel) {
            int dummy = addrZ;
            if (dummy < 0) dummy += sysInf.cellsInSys;
            else if (dummy == sysInf.cellsInSys) dummy = 0;

            for (addrY = addrYTop; addrY <= addrYBottom; addrY += sysInf.cellsInRow[0]) {
                addrYC = addrY;
                if (addrYC < 0) addrYC += sysInf.cellsInLevel;
                else if (addrYC == sysInf.cellsInLevel) addrYC = 0;
                addrYC += dummy;

                for (addrX = addrXLeft; addrX <= addrXRight; ++addrX) {
                    addr = addrX;
                    if (addr < 0) addr += sysInf.cellsInRow[0];
                    else if (addr == sysInf.cellsInRow[0]) addr = 0;
                    addr += addrYC;

                    i = collList.firstColl[addr];
                    while (i > 0) {
                        if (pp == collList.p[i]) {
                            qq = collList.q[i];
                            if (qq < atoms.nAtom) {
                                if (collList.coll[0][qq] == -1) collList.setIndex(0, qq);
                                collList.setColl(0, qq, (short) -2);
                            }
                        }
                        else if (pp == collList.q[i]) {
                            qq = collList.p[i];
                            if (collList.coll[0][qq] == -1) collList.setIndex(0, qq);
                            collList.setColl(0, qq, (short) -2);
                        }
                        else if (collList.q[i] >= atoms.nAtom) { //if wall
                            qq = collList.p[i];
                            if (collList.coll[0][qq] == -1) {
                                collList.setIndex(0, qq);
                                collList.setColl(0, qq, collTypes.extColl[atoms.type[qq]]
                                                 [atoms.type[pp]]);
                            }
                        }
                        i = collList.next[i];
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------------
    //  Initialize collision table with atoms collisions.
    //  Returns true if an error was found (atoms too close).

    boolean initTable() {
        // Builds the whole event table and tournament from scratch and selects the first event,
        // leaving the state that SingleStep expects: winner and collision time set, and index
        // arrays filled by a squeeze. Each atom gets its wall entry first. Then each non-empty
        // cell pairs its atoms with those in neighbouring cells, and the pp < qq test makes each
        // unordered pair count once. Returns true when any pair is closer than its core distance.
        short p, q, qq, pp, level;
        int addrX, addrY, addrZFront, addrZRear, addrZ, tmp, addr;
        int addrXLeft, addrYTop, addrXRight, addrYBottom, addrYC;
        int ip, iq, gameNumber;
        int index1, index2;
        short collType;
        short cellNumber;

        collList.reset(sysInf.cellsInSys, atoms.nAtom);

        for (p = 0; p < atoms.nAtom; ++p) {

            //p - index of atom
            //q - index of wall
            //time - time to wall collision
            q = calcWallCollTime(p);
            collList.bubble(p, q, atoms.cellDeparture[p],
                            atoms.cellAddr[p], (short) -1);
        }

        for (cellNumber = 0; cellNumber < sysInf.cellsInSys; ++cellNumber) {

            // makeIndexArray returning false is taken as an empty cell, which has nothing to pair.
            if (!collList.makeIndexArray(0, cellNumber, atoms.nAtom)) continue;

            pp = collList.index[0][0];

            addrX = atoms.cellAddr[pp] % sysInf.cellsInRow[0];
            addrY = (atoms.cellAddr[pp] - addrX) % sysInf.cellsInLevel;

            if (sysInf.cellsInSys == sysInf.cellsInLevel) {
                addrZFront = 0;
                addrZRear = 0;
            }
            else {
                addrZ = atoms.cellAddr[pp] - addrY - addrX;
                addrZFront = addrZ - sysInf.cellsInLevel;
                addrZRear = addrZFront + (sysInf.cellsInLevel << 1);
            }

            addrXLeft = addrX - 1;
            addrYTop = addrY - sysInf.cellsInRow[0];

            addrXRight = addrXLeft + 2;
            addrYBottom = addrYTop + (sysInf.cellsInRow[0] << 1);

            for (addrZ = addrZFront; addrZ <= addrZRear; addrZ += sysInf.cellsInLevel) {
                tmp = addrZ;
                if (tmp < 0) tmp += sysInf.cellsInSys;
                else if (tmp == sysInf.cellsInSys) tmp = 0;

                for (addrY = addrYTop; addrY <= addrYBottom; addrY += sysInf.cellsInRow[0]) {
                    addrYC = addrY;
                    if (addrYC < 0) addrYC += sysInf.cellsInLevel;
                    else if (addrYC == sysInf.cellsInLevel) addrYC = 0;
                    addrYC += tmp;

                    for (addrX = addrXLeft; addrX <= addrXRight; ++addrX) {
                        addr = addrX;
                        if (addr < 0) addr += sysInf.cellsInRow[0];
                        else if (addr == sysInf.cellsInRow[0]) addr = 0;
                        addr += addrYC;

                        collList.makeIndexArray(1, (short) addr, atoms.nAtom);

                        for (iq = 0; iq < collList.indexCount[1]; ++iq) {
                            qq = collList.index[1][iq];

                            for (ip = 0; ip < collList.indexCount[0]; ++ip) {
                                pp = collList.index[0][ip];
                                if (pp < qq) {
                                    // brkBond is true, so bonds whose atoms are out of bond range
                                    // are dropped while the table is built.
                                    collType = getCollType(pp, qq, true);

                                    if ( collType < 0 ) return true;

                                    if (calcBallCollTime(pp, qq, collType))
                                        collList.bubble(pp, qq, newCollTime,
                                                        atoms.cellAddr[pp], collType);
                                    else
                                        collList.bubble((short) -1, (short) -1, -1.0,
                                                        atoms.cellAddr[pp], (short) -1);

                                    // Potential energy is counted once per inside pair, which the
                                    // pp < qq filter guarantees.
                                    addPotential(collType);
                                }
                            }
                        }
                    }
                }
            }
        }

        //initialization of Olympic tournament (sort) system ---------------------
        cellNumber = sysInf.cellsInSys;
        // Bottom level has ceil(cellsInSys / 2) games. For example, 5 cells give games (0,1),
        // (2,3) and (4).
        cellNumber = (short) ((cellNumber >> 1) + (cellNumber & 1));

        int i, p1;
        for (i = 0; i < cellNumber; ++i) {
            p = (short) (i << 1);
            p1 = p + 1;

            olymp.setOlympPiramid(i, (short) p);
            index1 = collList.firstColl[p];

            if (p1 < sysInf.cellsInSys) {
                index2 = collList.firstColl[p1];
                if (collList.time[index1] > collList.time[index2]) {
                    olymp.setOlympPiramid(i, (short) p1);
                }
            }
        }

        // Each higher level stores, for game i, the cell that won between its two child games at
        // the level below, again rounding up on odd counts.
        for (level = 1; level < olymp.levelsNumber; ++level) {
            gameNumber = (cellNumber >> 1) + (cellNumber & 1);
            for (i = 0; i < gameNumber; ++i) {
                p = (short) (i << 1);
                p1 = p + 1;

                olymp.setOlympPiramid(olymp.levelShift[level] + i,
                                      olymp.olympPiramid[olymp.levelShift[level - 1] + p]);

                if (p1 < cellNumber) {
                    index1 = collList.firstColl[olymp.olympPiramid[olymp.levelShift[level - 1] + p]];
                    index2 = collList.firstColl[olymp.olympPiramid[olymp.levelShift[level - 1] + p1]];
                    if (collList.time[index1] > collList.time[index2])
                        olymp.setOlympPiramid(olymp.levelShift[level] + i,
                                              olymp.olympPiramid[olymp.levelShift[level - 1] + p1]);
                }
            }
            cellNumber = (short) gameNumber;
        }

        collList.setWinnerIndex(olymp.getWinner());
        time.setCollTime(collList.time[collList.winnerIndex]);
        olymp.setGameCount((short) 0);

        p = collList.getP();
        q = collList.getQ();

        if (q < atoms.nAtom) {   // Atom-Atom collision
            atomsSqueeze(0, p);
            atomsSqueeze(1, q);
        } else {        // Atom-Wall collision
            wallSqueeze(p);
        }

        // Called last, after every inside pair has added its energy through addPotential.
        param.initPotE(sysInf.nDim, atoms.nAtom);

        return false;
    }

    //------------------------------------------------------------------------
    //  Add potential energy components to simulation

    void addPotential(short collType) {
        // Only inside types carry well energy, and only base indices below numberEColl have an
        // entry in energy.
        if (collType < collData.internLength) return;

        collType -= collData.internLength;
        if (collType < collData.numberEColl) param.changePotE(collData.energy[collType]);
    }

    // Get collision type and return it as short
    short getCollType(short p, short q, boolean brkBond) {
        // Classifies the pair p, q from current positions. The result is the base external type
        // when the atoms are not in touching cells or are outside the outer distance. It is the
        // shifted bond type when a bonded pair lies between its inner and outer bond distances,
        // and the shifted external type when the pair is inside the outer distance. It returns -3
        // and shows an Alert when the pair is inside the inner core by more than the tolerance.
        // With brkBond set, a bond is dropped whenever the pair is not in bond range.
        double deltaX, deltaY, deltaZ, distanceSq;

        int pType = atoms.type[p];
        int qType = atoms.type[q];

        short extColl = collTypes.extColl[pType][qType];
        short collType = extColl;

        boolean linkErr = atoms.bond.isFriend(true, p, q);

        int ip = atoms.cellAddr[p] % sysInf.cellsInRow[0];
        int jp = atoms.cellAddr[p] / sysInf.cellsInRow[0] % sysInf.cellsInRow[1];
        int kp = atoms.cellAddr[p] / sysInf.cellsInLevel;

        int iq = atoms.cellAddr[q] % sysInf.cellsInRow[0];
        int jq = atoms.cellAddr[q] / sysInf.cellsInRow[0] % sysInf.cellsInRow[1];
        int kq = atoms.cellAddr[q] / sysInf.cellsInLevel;

        int ipq = ip - iq;
        int jpq = jp - jq;
        int kpq = kp - kq;

        int abs;

        abs = Math.abs(ipq);
        // A cell difference of more than 1 means no contact, except a difference of cellsInRow -
        // 1, which is adjacency across the periodic boundary. For example, with 10 columns,
        // columns 0 and 9 count as neighbours.
        if (abs > 1 && abs != sysInf.cellsInRow[0] - 1) {
            if (linkErr && brkBond) breakBond(p, q);
            return collType;
        }

        abs = Math.abs(jpq);
        if (abs > 1 && abs != sysInf.cellsInRow[1] - 1) {
            if (linkErr && brkBond) breakBond(p, q);
            return collType;
        }

        abs = Math.abs(kpq);
        if (abs > 1 && abs != sysInf.cellsInRow[2] - 1) {
            if (linkErr && brkBond) breakBond(p, q);
            return collType;
        }

        deltaX = atoms.r[0][p] - atoms.r[0][q];
        deltaY = atoms.r[1][p] - atoms.r[1][q];
        deltaZ = atoms.r[2][p] - atoms.r[2][q];

        // The minimum image shift uses the same cell differences, so a wrapped pair gets its short
        // separation.
        if (ipq < -1) deltaX += sysInf.size[0];
        else if (ipq > 1) deltaX -= sysInf.size[0];

        if (jpq < -1) deltaY += sysInf.size[1];
        else if (jpq > 1) deltaY -= sysInf.size[1];

        if (kpq < -1) deltaZ += sysInf.size[2];
        else if (kpq > 1) deltaZ -= sysInf.size[2];

        //  distance square between atoms
        distanceSq = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;

        // bond collision
        if (linkErr) {
            short collT = collTypes.bondColl[pType][qType];

            // Bond range is between the inner distance (shifted index) and the outer distance
            // (base index), both stored squared.
            if (distanceSq < collData.distanceSq[collT]
                && distanceSq > collData.distanceSq[collT + collData.internLength]) {
                collType = (short) (collT + collData.internLength);
                return collType;
            }
        }

        // External collision
        if (distanceSq < collData.distanceSq[extColl]) {
            // Ball Collision
            extColl += collData.internLength;
            collType = extColl;

            // The tolerance check lets a pair sitting exactly at the core distance pass, which
            // avoids false alarms from rounding.
            if (distanceSq < collData.distanceSq[extColl]
                  && Math.abs(distanceSq - collData.distanceSq[extColl]) > 1.0e-13){
                new Alert(frame, "Atoms " + (p + 1) + " and " + (q + 1) + " are too close!");
                return (short) (-3);
            }
        }

        if (linkErr && brkBond) breakBond(p, q);
        return collType;
    }

    //------------------------------------------------------------------------
    //  Remove bond pair; (p; q)
    void breakBond(short p, short q) {
        // Bond removal, the count decrement in atoms and the commit are done together. Callers
        // that undo a break use setBond and setBondDecr.
        atoms.bond.breakBond(true, p, q);
        atoms.breakBondDecr(p, q);
        atoms.bond.setNewBonds(true);
    }

    //------------------------------------------------------------------------
    //  Change velocity correction coef
    void changeCorrCoef(double kinEnew) {
        // The argument is scaled by half of nAtom·nDim to give the target kinetic energy. The
        // ratio of current to target energy goes to collData, and corrCoef becomes 1/sqrt(ratio).
        // For example, current 200 and target 100 give ratio 2 and corrCoef ≈ 0.707. Screen
        // pressure, virial and time sums are reset.
        kinEnew = 0.5 * (kinEnew * atoms.nAtom * sysInf.nDim);
        corrCoef = param.getKinECurr() / kinEnew;
        collData.setCorrEnergy(corrCoef);
        corrCoef = 1.0 / Math.sqrt(corrCoef);
        param.resetScreenPressure();
        param.resetVirial();
        time.resetScreenDeltaTimeSum();
        param.setCorrCoefSq(2 * corrCoef * corrCoef / sysInf.nDim);
    }

    //------------------------------------------------------------------------
    //  Change velocity correction coef
    void changeCorrCoef() {
        // Thermostat step run every pressureCalcStep atom-atom collisions, only when
        // thermostate.on is set. 1/corrCoef² recovers the previous energy ratio. coef = heatCoef
        // times the elapsed time divided by corrCoef, capped at 1. The ratio is multiplied by temp
        // / blend, where blend mixes temp and limitTemp by coef. For example, temp 300, limitTemp
        // 200 and coef 0.5 give 300/250 = 1.2. From corrCoef 1, the new corrCoef is 1/sqrt(1.2) ≈
        // 0.913.
        double virTimeCorr, temp, coef;

        if (!thermostate.on) return;
        temp = param.getAvgScreenTemp(time.deltaTimeSum[0]);
        virTimeCorr = time.deltaTimeSum[0] / corrCoef;
        corrCoef = 1.0 / (corrCoef * corrCoef);
        coef = thermostate.heatCoef * virTimeCorr;
        if (coef > 1.0) coef = 1.0;
        corrCoef *= temp / (temp * (1.0 - coef) + thermostate.limitTemp * coef);    //new energy
        collData.setCorrEnergy(corrCoef);
        corrCoef = 1.0 / Math.sqrt(corrCoef);
        param.setCorrCoefSq(2 * corrCoef * corrCoef / sysInf.nDim);
    }

    // Update particle position to the midpoint of the last and next events, where no pair is in
    // contact. System time must be updated first
    void update() {
        // Moves all atoms by half a step from the time object. The 3D coordinate refresh matches
        // the one in the constructor.
        atoms.moveAtoms(time.getHalfTimeStep());
        if (sysInf.nDim == 3) atoms.updateRCoord(true);
    }

    void updateScreenParam() {
        // Averages and time sums are brought up to date before the screen data reads
        // deltaTimeSum[0].
        param.updateAvgMassAndRadius(sysInf, atoms, time.diffTimeCorrSum);
        time.updateDeltaTSum();
        param.updateScreenData(time.deltaTimeSum[0], atoms.nAtom, sysInf.nDim);
    }

    void updateAvgWindowParam() {
        // Slot 3 of deltaTimeSum and slot 2 of deltaTSum belong to the averaging window.
        param.updateAvgWindowData(sysInf.nDim, time.deltaTimeSum[3], time.deltaTSum[2], atoms.nAtom);
    }

    void updateMovieParam(double timeStep) {
        // Movie data reads the accumulated sums before updateMovieUpdateTime advances the movie
        // schedule by timeStep.
        param.updateMovieData(sysInf.volume, sysInf.nDim, time.deltaTimeSum[1], time.deltaTSum[0], atoms.nAtom);
        time.updateMovieUpdateTime(timeStep);
    }

    void updateFileParam(double timeStep) {
        // The file output uses slot 2 of deltaTimeSum and slot 1 of deltaTSum, read before the
        // file time advances.
        param.updateFileData(sysInf.volume, sysInf.nDim, time.deltaTimeSum[2], time.deltaTSum[1], atoms.nAtom);
        time.updateFileUpdateTime(timeStep);
    }

    void resetMovie() {
        time.resetMovieUpdateTime();
        param.resetMovieParam();
    }

    void resetFile() {
        time.resetFileUpdateTime();
        param.resetFileParam();
    }

    /**
     * This reset is the only synchronized method in the class.
     */
    synchronized void resetAvgWindow() {
        time.resetAvgWindowDeltaTimeSum();
        param.resetAvgWindowParam();
    }

    void setOldValues() {
        param.setOldValues();
    }
}
